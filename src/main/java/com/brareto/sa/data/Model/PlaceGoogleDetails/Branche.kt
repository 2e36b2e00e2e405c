/*
 * Describes one branch by its address, its distance text and its lat/lng coordinates, read from
 * JSON by Gson.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isSelected has no SerializedName, so Gson matches it by its field name; it starts false.
 */
data class Branche(
    @SerializedName("address")
    var address: String = "",
    @SerializedName("distance")
    var distance: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("lat")
    var lat: Double = 0.0,
    @SerializedName("lng")
    var lng: Double = 0.0,
    var isSelected:Boolean=false
):Serializable

/*
 * A location read by Gson: a "type" string plus a "coordinates" list of doubles, both empty by
 * default.
 */
package com.brareto.sa.data.Model.PlaceCart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Location(
    @SerializedName("coordinates")
    var coordinates: List<Double> = emptyList(),

    @SerializedName("type")
    var type: String= ""
    ):Serializable

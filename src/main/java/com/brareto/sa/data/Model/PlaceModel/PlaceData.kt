/*
 * Maps one place from JSON through Gson and can be passed as a Serializable object; each field
 * reads the exact key in its SerializedName, so mixed-case keys like Approved and time_Start must
 * match the payload.
 */
package com.brareto.sa.data.Model.PlaceModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor and Gson keeps these
 * defaults for absent keys.
 */
data class PlaceData(
    @SerializedName("address")
    var address: String = "",
    @SerializedName("Approved")
    var approved: String = "",
    @SerializedName("close")
    var close: List<String> = listOf(),
    @SerializedName("distance")
    var distance: String = "",
    @SerializedName("familyName")
    var familyName: String = "",
    @SerializedName("familyProfile")
    var familyProfile: String = "",
    @SerializedName("hasAgreement")
    var hasAgreement: String = "",
    @SerializedName("hasGoogle")
    var hasGoogle: String = "",
    @SerializedName("lat")
    var lat: Double = 0.0,
    @SerializedName("location")
    var location: Location = Location(),
    @SerializedName("long")
    var long: Double = 0.0,
    @SerializedName("phoneNo")
    var phoneNo: String = "",
    @SerializedName("place_id")
    var placeId: String = "",
    @SerializedName("products")
    var products: List<Any> = listOf(),
    @SerializedName("rating")
    var rating:  Double = 0.0,
    @SerializedName("time_end")
    var timeEnd: String = "",
    @SerializedName("time_Start")
    var timeStart: String = ""
): Serializable

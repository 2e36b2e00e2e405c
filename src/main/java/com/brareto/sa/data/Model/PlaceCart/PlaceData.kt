/*
 * Holds one place record as read from JSON by Gson, with each property tied to its exact JSON key;
 * several keys differ from the property names, such as "Approved", "long" and "time_Start".
 */
package com.brareto.sa.data.Model.PlaceCart

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor and keys
 * absent from the JSON keep these empty or zero values. Serializable only works if Location is
 * also serializable. Gson fills the untyped close and departments lists with generic maps, lists,
 * strings or doubles.
 */
data class PlaceData(
    @SerializedName("address")
    var address: String = "",
    @SerializedName("Approved")
    var approved: String = "",
    @SerializedName("close")
    var close: List<Any> = listOf(),
    @SerializedName("departments")
    var departments: List<Any> = listOf(),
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
    @SerializedName("rating")
    var rating: Int = 0,
    @SerializedName("time_end")
    var timeEnd: String = "",
    @SerializedName("time_Start")
    var timeStart: String = ""
) : Serializable

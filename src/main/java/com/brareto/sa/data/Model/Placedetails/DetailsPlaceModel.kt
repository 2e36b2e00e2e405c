/*
 * Describes one place as Gson reads it from JSON: address, phone, approval flags, opening times,
 * coordinates and rating, with its departments nested as Department objects that each carry their
 * products.
 */
package com.brareto.sa.data.Model.Placedetails

import com.google.gson.annotations.SerializedName

/**
 * The serialized names keep the JSON's own casing, such as Approved and time_Start, so a renamed
 * property still parses but an edited annotation string does not. Gson fills close, typed
 * List<Any>, with its generic values, such as Double for numbers.
 */
data class DetailsPlaceModel(
    @SerializedName("address")
    var address: String = "",
    @SerializedName("Approved")
    var approved: String = "",
    @SerializedName("close")
    var close: List<Any> = listOf(),
    @SerializedName("departments")
    var departments: List<Department> = listOf(),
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
)

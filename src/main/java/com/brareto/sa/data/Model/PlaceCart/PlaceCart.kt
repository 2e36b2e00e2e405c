/*
 * Holds one place record that Gson reads from or writes to JSON, with each property tied to its
 * JSON key through the SerializedName on its backing field. Serializable lets the whole record,
 * including its nested location, pass through Java serialization.
 */
package com.brareto.sa.data.Model.PlaceCart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson uses it, and
 * keys missing from the JSON keep these defaults (empty string, empty list, zero) instead of null.
 * Key matching is case-sensitive, so "Approved" and "time_Start" must appear exactly as written.
 */
data class PlaceCart(
	@field:SerializedName("address")
	var address: String = "",

	@field:SerializedName("Approved")
	var approved: String = "",

	@field:SerializedName("close")
	var close: List<Any?> = listOf(),

	@field:SerializedName("departments")
	var departments: List<Any?> = listOf(),

	@field:SerializedName("distance")
	var distance: String = "",

	@field:SerializedName("familyName")
	var familyName: String = "",

	@field:SerializedName("familyProfile")
	var familyProfile: String = "",

	@field:SerializedName("hasAgreement")
	var hasAgreement: String = "",

	@field:SerializedName("hasGoogle")
	var hasGoogle: String = "",

	@field:SerializedName("lat")
	var lat: Double = 0.0,

	@field:SerializedName("location")
	var location: Location = Location(),

	@field:SerializedName("long")
	var long: Double = 0.0,

	@field:SerializedName("phoneNo")
	var phoneNo: String = "",

	@field:SerializedName("place_id")
	var placeId: String = "",

	@field:SerializedName("rating")
	var rating: Int = 0,

	@field:SerializedName("time_end")
	var timeEnd: String = "",

	@field:SerializedName("time_Start")
	var timeStart: String = ""
): Serializable

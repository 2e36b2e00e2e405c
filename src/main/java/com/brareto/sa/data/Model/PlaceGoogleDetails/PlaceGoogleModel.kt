/*
 * Holds one place's details as parsed by Gson from JSON, accepting coordinates, name, icon and
 * address under several key spellings. It is Serializable so it can be written as a Java
 * serialized stream, and every field is mutable and defaulted, so a partial response still gives a
 * usable object.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson uses, and
 * absent keys keep these defaults. When one JSON object has several alternate names, such as both
 * lng and long, the value read last wins. offer and paymentType have no annotation and map by
 * their property names.
 */
data class PlaceGoogleModel (
    @SerializedName("price")var price : Double=0.0,
    @SerializedName("cover")var cover : String="",
    @SerializedName("distance") var distance: String="",
    @SerializedName("currency")var currency : String="",
    @SerializedName("email")var email : String="",
    @SerializedName("id") var id: Int=0,
    var offer : String ="false",
    @SerializedName("offer_amount")var offer_amount : String="",
    @SerializedName("offer_max")var offer_max : String="",
    @SerializedName("menus")var menus : List<String> =listOf(),
    @SerializedName("num_comments")var numComments : Int=0,
    @SerializedName("num_rating")var numRating : Int=0,
    @SerializedName("opening_hours")var openingHours: List<String> =listOf(),
     @SerializedName("parent_id") var parentId: Int=0,
    @SerializedName("phone")var phone : String="",
    @SerializedName("rate") var rate: Float=0f,
    @SerializedName("website")var website : String="",

    @SerializedName(value =  "lng",alternate = ["place_lng","long"]) var lng : Double =0.0,
    @SerializedName(value = "name", alternate = ["place_name"])  var name : String="",
    @SerializedName(value =  "lat",alternate = ["place_lat"]) var lat : Double=0.0,
    @SerializedName(value = "icon", alternate = ["place_icon"]) var icon : String="",
    @SerializedName(value = "address", alternate = ["place_address"]) var address : String="",
    @SerializedName("place_id") var placeId : String="",
    @SerializedName("menucategories") var menucategories: List<MenuCategory> =listOf(),
    @SerializedName("paymentMethods") var paymentMethods: List<PaymentModel> =listOf(),
    @SerializedName("place_ref") var placeRef: String = "",
    @SerializedName("place_website") var placeWebsite: String = "",
    @SerializedName("details") var details: String = "",
    var paymentType: String? = null,
    @SerializedName("images") var images: ArrayList<String>? = null,
) : Serializable

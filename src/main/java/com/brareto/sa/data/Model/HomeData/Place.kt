/*
 * Holds one place record that Gson builds from JSON, and is Serializable so it can be passed
 * whole. The "address" field also accepts a "vicinity" key. Every field has a default, so keys
 * missing from the JSON keep "", 0, 0.0, false or an empty list.
 */
package com.brareto.sa.data.Model.HomeData

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The delever and offer fields carry no SerializedName, so Gson's default naming matches them by
 * field name. offer is a String that defaults to "false".
 */
data class Place(
    @SerializedName(value = "address", alternate = ["vicinity"])
    var address: String = "",
    @SerializedName("cover")
    var cover: String = "",
    @SerializedName("email")
    var email: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("long")
    var long: Double = 0.0,
    @SerializedName("menus")
    var menus: List<String> = listOf(),
    @SerializedName("num_comments")
    var numComments: Int = 0,
    @SerializedName("num_rating")
    var numRating: Int = 0,
    @SerializedName("opening_hours")
    var openingHours: List<String> = listOf(),
    @SerializedName("phone")
    var phone: String = "",
    @SerializedName("rate")
    var rate: Double = 0.0,
    @SerializedName("website")
    var website: String = "",


    @SerializedName("distance")
    var distance: String ="",
    @SerializedName("icon")
    var icon: String = "",
    @SerializedName("lat")
    var lat: Double = 0.0,
        @SerializedName("lng")
    var lng: Double = 0.0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("place_id")
    var placeId: String = "",
    @SerializedName("reference")
    var reference: String = "",
    var delever: Boolean = false,
    var offer: String = "false",
    @SerializedName("offer_amount")
    var offer_amount: String = "",
    @SerializedName("offer_max")
    var offer_max: String = ""


): Serializable{
    /**
     * Any nonzero id returns true, so a record parsed without an "id" key stays at 0 and returns
     * false.
     */
    fun isSpecialStore(): Boolean {
        return id != 0
    }

}

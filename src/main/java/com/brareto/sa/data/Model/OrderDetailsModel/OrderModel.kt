/*
 * Describes one order read from JSON with Gson; every property has a default, so a key missing
 * from the payload leaves an empty string, zero or 0.0 rather than null.
 */
package com.brareto.sa.data.Model.OrderDetailsModel

import com.google.gson.annotations.SerializedName

/**
 * The icon and name fields accept either store_ or place_ keys when parsing, but Gson writes them
 * back only as store_icon and store_name. Price stays a string while distances and rate are
 * doubles.
 */
data class OrderModel(
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("client_name")
    var clientName: String = "",
    @SerializedName("conversation_id")
    var conversationId: Int = 0,
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("date")
    var date: String = "",
    @SerializedName("deliver_time")
    var deliverTime: String = "",
    @SerializedName("details")
    var details: String = "",
    @SerializedName("distance_to_client")
    var distanceToClient: Double = 0.0,
    @SerializedName("distance_to_store")
    var distanceToStore: Double = 0.0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName(value = "store_icon",alternate = ["place_icon"])
    var placeIcon: String = "",
    @SerializedName(value = "store_name",alternate = ["place_name"])
    var placeName: String = "",
    @SerializedName("price")
    var price: String = "",
    @SerializedName("rate")
    var rate: Double = 0.0,
    @SerializedName("status")
    var status: String = ""
)

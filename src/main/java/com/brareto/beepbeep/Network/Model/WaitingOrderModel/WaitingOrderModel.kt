/*
 * Holds one waiting order as read from JSON with Gson, each field bound to its key through
 * SerializedName. Since every parameter has a default, Kotlin emits a no-arg constructor, so keys
 * missing from the JSON keep these defaults. Serializable lets instances be passed whole.
 */
package com.brareto.beepbeep.Network.Model.WaitingOrderModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Prices, times and the date stay unparsed strings, while distances and rate are numbers.
 */
class WaitingOrderModel(
    @field:SerializedName("avatar")
    var avatar: String = "",

    @field:SerializedName("client_name")
    var clientName: String = "",

    @field:SerializedName("date")
    var date: String = "",

    @field:SerializedName("deliver_time")
    var deliverTime: String = "",

    @field:SerializedName("delivery_price")
    var deliveryPrice: String = "",

    @field:SerializedName("details")
    var details: String = "",

    @field:SerializedName("distance_to_client")
    var distanceToClient: Double = 0.0,

    @field:SerializedName("distance_to_store")
    var distanceToStore: Double = 0.0,

    @field:SerializedName("id")
    var id: Int = 0,

    @field:SerializedName("rate")
    var rate: Float = 0F,

    @field:SerializedName("status")
    var status: String = "",

    @field:SerializedName("store_icon")
    var storeIcon: String = "",

    @field:SerializedName("store_name")
    var storeName: String = "",

    @field:SerializedName("store_type")
    var storeType: String = ""): Serializable

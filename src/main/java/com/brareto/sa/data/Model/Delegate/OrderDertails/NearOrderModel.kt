package com.brareto.sa.data.Model.Delegate.OrderDertails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable so an order can be passed whole through a Bundle or Intent; the nested Detail is
 * Serializable too.
 */
data class NearOrderModel(
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("place_icon")
    var place_icon: String = "",
    @SerializedName("client_name")
    var clientName: String = "",
    @SerializedName("date")
    var date: String = "",
    @SerializedName("deliver_time")
    var deliverTime: String = "",
    @SerializedName("delivery_price")
    var deliveryPrice: String = "",
    @SerializedName("details")
    var details: List<Detail> = listOf(),
    @SerializedName("distance_to_client")
    var distanceToClient: Double = 0.0,
    @SerializedName("distance_to_store")
    var distanceToStore: Double = 0.0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("rate")
    var rate: Float = 0F,
    @SerializedName("status")
    var status: String = "",
    @SerializedName("store_icon")
    var storeIcon: String = "",
    @SerializedName("place_name")
    var storeName: String = "",
    @SerializedName("store_type")
    var storeType: String = ""
) : Serializable{

}

/*
 * Holds an order-creation response that Gson maps by the SerializedName keys: a key, Arabic and
 * English messages, order and store ids, status and title.
 */
package com.brareto.sa.data.Model.OrderCreate

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor.
 */
data class OrderCreationModel(
    @SerializedName("key")
    var key: String = "",

    @SerializedName("message_ar")
    var messageAr: String = "",

    @SerializedName("message_en")
    var messageEn: String = "",

    @SerializedName("order_id")
    var orderId: Int = 0,

    @SerializedName("store_id")
    var store_id: Int = 0,

    @SerializedName("order_status")
    var orderStatus: String = "",

    @SerializedName("title")
    var title: String = ""
){
    override fun toString(): String {
        // Prints all seven properties in declaration order, with unquoted strings.
        return "OrderCreationModel(key=${key}, messageAr=${messageAr}, messageEn=${messageEn}, orderId=${orderId}, store_id=${store_id}, orderStatus=${orderStatus}, title=${title})"
    }

}

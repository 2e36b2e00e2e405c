package com.brareto.sa.data.Model.OrderCreate

import com.google.gson.annotations.SerializedName

data class OrderCreationModel(
    @get:JvmName("getKey") @set:JvmName("setKey") @SerializedName("key")
    var key: String = "",

    @get:JvmName("getMessageAr") @set:JvmName("setMessageAr") @SerializedName("message_ar")
    var messageAr: String = "",

    @get:JvmName("getMessageEn") @set:JvmName("setMessageEn") @SerializedName("message_en")
    var messageEn: String = "",

    @get:JvmName("getOrderId") @set:JvmName("setOrderId") @SerializedName("order_id")
    var orderId: Int = 0,

    @get:JvmName("getStore_id") @set:JvmName("setStore_id") @SerializedName("store_id")
    var store_id: Int = 0,

    @get:JvmName("getOrderStatus") @set:JvmName("setOrderStatus") @SerializedName("order_status")
    var orderStatus: String = "",

    @get:JvmName("getTitle") @set:JvmName("setTitle") @SerializedName("title")
    var title: String = ""
){
    /**
     * Overrides the data class toString with the same fields and order.
     */
    override fun toString(): String {
        return "OrderCreationModel(key=${key}, messageAr=${messageAr}, messageEn=${messageEn}, orderId=${orderId}, store_id=${store_id}, orderStatus=${orderStatus}, title=${title})"
    }

}

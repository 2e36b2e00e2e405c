/*
 * Gives Gson one mutable, Serializable holder that many different endpoints fill. Each response
 * sets only the keys it carries, so any field that is not set keeps its default: null, 0, 0.0,
 * false, or an empty points string.
 */
package com.brareto.sa.Network.Model.UtilModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UtilModel : Serializable {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("ticket_id")
    var ticketId = 0

    @SerializedName("url")
    var url: String? = null

    @SerializedName("whatsphone")
    var whatsphone: String? = null

    @SerializedName("share_title")
    var share_title:String?=null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("orderStep")
    var orderStep: String? = null

    @SerializedName("num_notifications")
    var num_notifications: Int=0

    @SerializedName("ui_type")
    var ui_type: String? = null

    @SerializedName("points")
    var points: String? = ""
    @SerializedName("min_expected_price")
    var min_expected_price: Double = 0.0

    @SerializedName("max_expected_price")
    var max_expected_price: Double = 0.0

    /**
     * The JSON key allow_km_price is stored in isAllow_km_price, so the annotation is what links
     * this property to its key.
     */
    @SerializedName("allow_km_price")
    var isAllow_km_price = false

    /**
     * The key conversation_id is read into conversation as an Int, and stays 0 when the response
     * lacks it.
     */
    @SerializedName("conversation_id")
    var conversation = 0
}

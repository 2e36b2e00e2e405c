/*
 * Describes one ticket parsed from JSON: its subject, text, answer, status, images, linked order,
 * user and store details.
 */
package com.brareto.sa.data.Model.Tickets

import com.google.gson.annotations.SerializedName

/**
 * Gson also reads store_icon and store_name from place_icon and place_name keys, but writes the
 * primary names. Only details is nullable; the other fields default to empty, zero or an empty
 * list.
 */
data class TicketsModel(
    @SerializedName("answer")
    var answer: String = "",
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("date")
    var date: String = "",
    @SerializedName("details")
    var details: String? ="",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("images")
    var images: List<String> = emptyList(),
    @SerializedName("order_id")
    var orderId: Int = 0,
    @SerializedName("status")
    var status: String = "",
    @SerializedName("store_icon", alternate = ["place_icon"])
    var storeIcon: String = "",
    @SerializedName("store_name", alternate = ["place_name"])
    var storeName: String = "",
    @SerializedName("subject")
    var subject: String = "",
    @SerializedName("text")
    var text: String = "",
    @SerializedName("user_id")
    var userId: Int = 0,
    @SerializedName("make_satisfied")
    var make_satisfied: String = "",
    @SerializedName("username")
    var username: String = ""
)

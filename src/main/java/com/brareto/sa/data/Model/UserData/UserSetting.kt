/*
 * Holds settings values such as currency, delivery price, order and notification counts and a
 * share link, each read from its annotated JSON key.
 */
package com.brareto.sa.data.Model.UserData

import com.google.gson.annotations.SerializedName

data class UserSetting(
    @SerializedName("binsOrderNumber")
    var binsOrderNumber: Int = 0,
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("Delivery_Price")
    var deliveryPrice: Int = 0,
    @SerializedName("notificationNumber")
    var notificationNumber: Int = 0,
    @SerializedName("shareLink")
    var shareLink: String = "",
    @SerializedName("toEarnPoints")
    var toEarnPoints: String = ""
)

/*
 * One party of an order's chat as Gson reads it; absent number and flag keys stay 0 or false
 * instead of null.
 */
package com.brareto.sa.data.Model.ConversationModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One party of a conversation.
 */
class ConversationUser : Serializable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("rate")
    var rate: Float = 0f

    /**
     * With no position sent, lat and lng stay 0.0, the point 0,0.
     */
    @SerializedName("lat")
    var lat: Double = 0.0

    @SerializedName("lng")
    var lng: Double = 0.0

    @SerializedName("is_provider")
    var is_provider: Boolean = false
}

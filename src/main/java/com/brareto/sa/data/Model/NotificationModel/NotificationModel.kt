package com.brareto.sa.data.Model.NotificationModel

import com.google.gson.annotations.SerializedName

/**
 * One notification of the list. key takes the push keys ("newOrder", "applyBid", ...); data holds
 * what that key opens.
 */
class NotificationModel {
    @SerializedName("id")
    var id: Int? = null

    /**
     * Empty rather than null when missing, so comparing it against the push keys never meets null.
     */
    @SerializedName("key")
    var key: String = ""

    @SerializedName("text")
    var text: String? = null

    @SerializedName("date")
    var date: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("order_status")
    var order_status: String = ""

    /**
     * 0 when the notification belongs to no conversation.
     */
    @SerializedName("conversation_id")
    var conversation_id: Int = 0

    /**
     * Null when the key opens nothing.
     */
    @SerializedName("data")
    var data: Data? = null

    /**
     * Only the ids that the notification's key needs are present; the other one stays null.
     */
    class Data {
        @SerializedName("place_id")
        var place_id: Int? = null

        @SerializedName("bid_id")
        var bid_id: String? = null
    }
}

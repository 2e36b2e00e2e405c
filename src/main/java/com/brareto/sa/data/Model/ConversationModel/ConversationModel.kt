package com.brareto.sa.data.Model.ConversationModel

import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An order's conversation as the signed-in user sees it: the order, both parties, the messages,
 * the cancel reasons and the order's QR text.
 */
class ConversationModel : Serializable {
    /**
     * Null when the reply carries no order.
     */
    @SerializedName("order")
    var order: OrderDetailsModel? = null

    @SerializedName("yourinfo")
    var yourinfo: ConversationUser? = null

    @SerializedName("seconduser")
    var seconduser: ConversationUser? = null

    /**
     * Stays empty, not null, when the reply leaves out the key. An explicit JSON null still sets
     * null.
     */
    @SerializedName("messages")
    var messages: List<Messages> = listOf()

    /**
     * Null when the reply has no reasons, so callers must check before listing them.
     */
    @SerializedName("reasons")
    var reasons: List<ReasonModel>? = null

    @SerializedName("qr")
    var qr: String? = null
}

/*
 * Gson wrapper around the bid list and the payment method string.
 */
package com.brareto.sa.data.Model.OfferModel

import com.google.gson.annotations.SerializedName

class BidResponse(
    @SerializedName("data")
    var data: List<Bid> = listOf(),
    @SerializedName("paymentMethod")
    var paymentMethod: String = ""
)

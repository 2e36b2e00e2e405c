/*
 * Holds the currency, delegate text and payment options parsed from JSON.
 */
package com.brareto.sa.data.Model.SettingsModel

import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.google.gson.annotations.SerializedName

/**
 * paymentMethods lacks a default, so Kotlin callers must supply it.
 */
data class SettingsModel(
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("delegate")
    var delegate: String = "",
    @SerializedName("paymentMethods")
    val paymentMethods: List<PaymentModel>
)

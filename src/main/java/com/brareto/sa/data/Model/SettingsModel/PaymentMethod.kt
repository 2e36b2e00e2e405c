/*
 * Pairs a key with a display name for one payment option parsed from JSON.
 */
package com.brareto.sa.data.Model.SettingsModel

import com.google.gson.annotations.SerializedName

data class PaymentMethod(
    @SerializedName("key")
    var key: String="",
    @SerializedName("name")
    var name: String=""
)

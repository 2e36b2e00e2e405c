/*
 * Carries a user's amount, points, id and type as strings, each read from its annotated JSON key.
 */
package com.brareto.sa.data.Model.UserBanks

import com.google.gson.annotations.SerializedName

data class UserBank(
    @SerializedName("amount")
    var amount: String = "",
    @SerializedName("points")
    var points: String = "",
    @SerializedName("user_id")
    var userId: String = "",
    @SerializedName("userType")
    var userType: String = ""
)

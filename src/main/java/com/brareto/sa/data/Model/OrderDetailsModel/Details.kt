package com.brareto.sa.data.Model.OrderDetailsModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One entry of an order's details: key "text" holds text in value, anything else an image URL.
 */
data class Details(
    @SerializedName("key")
    var key: String = "",
    @SerializedName("value")
    var value: String = ""
) : Serializable

/*
 * Describes a priced, selectable option that can be passed around via Java serialization. Price
 * stays a string, as received.
 */
package com.brareto.sa.data.Model.Placedetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Option(
        @SerializedName("currency")
        var currency: String = "",
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("name")
        var name: String = "",
        @SerializedName("price")
        var price: String = "",
        var isSelected:Boolean = false
) : Serializable

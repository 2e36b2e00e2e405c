/*
 * Holds one add-on option of a product as read by Gson, with its price kept both as text and as a
 * number.
 */
package com.brareto.sa.data.Model.ProductDeatils

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Being Serializable lets the object travel as one value; isSelected has no SerializedName, so
 * Gson matches it by its field name.
 */
data class Addition (
    @SerializedName("extra_id")
    var extraId: String = "",

    @SerializedName("extraName")
    var extraName: String = "",

    @SerializedName("place_id")
    var placeId: String = "",

    @SerializedName("price")
    var price: String = "",

    @SerializedName("priceValue")
    var priceValue: Double = 0.0,

    @SerializedName("product_id")
    var productId: String = "",

    @SerializedName("timeAdd")
    var timeAdd: String = "",

    var isSelected : Boolean = false
    ):Serializable

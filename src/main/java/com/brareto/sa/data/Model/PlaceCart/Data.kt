/*
 * One cart line item as Gson reads it; each JSON key is fixed by its annotation, not by the
 * property name.
 */
package com.brareto.sa.data.Model.PlaceCart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Price is kept both as text (price) and as a number (priceValue); fields default to empty or
 * zero.
 */
data class Data(
    @SerializedName("addition")
    var addition: List<String> = emptyList(),

    @SerializedName ("item_id")
    var itemId: String= "",

    @SerializedName("orderCounter")
    var orderCounter: Int= 0,

    @SerializedName("priceValue")
    var priceValue: Double= 0.0,

    @SerializedName("place_id")
    var placeId: String= "",

    @SerializedName("price")
var price: String= "",

    @SerializedName("product_id")
    var productId: String= "",

    @SerializedName ("ProductName")
    var productName: String= "",

    @SerializedName ("productProfile")
    var productProfile: String= "",

    @SerializedName("timeAdd")
    var timeAdd: String= ""


):Serializable

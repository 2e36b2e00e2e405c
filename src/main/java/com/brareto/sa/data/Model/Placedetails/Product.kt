/*
 * Maps a product inside place details from JSON, including its list of additions. It also serves
 * as an IPlaceRow and can be carried via Java serialization.
 */
package com.brareto.sa.data.Model.Placedetails

import com.brareto.sa.Listners.IPlaceRow
import com.brareto.sa.data.Model.ProductDeatils.Addition
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The price arrives twice, as the string price and the Double priceValue, under separate keys.
 * Nothing here keeps the two in agreement. Serializing a Product also serializes each Addition in
 * its list.
 */
data class Product(
        @SerializedName("addition")
        var addition: List<Addition> = emptyList(),
        @SerializedName("department_id")
        var departmentId: String = "",
        @SerializedName("details")
        var details: String = "" ,
        @SerializedName("place_id")
        var placeId: String = "",
        @SerializedName("price")
        var price: String = "",
        @SerializedName("priceValue")
        var priceValue: Double = 0.0,
        @SerializedName("product_id")
        var productId: String = "",
        @SerializedName("ProductName")
        var productName: String = "",
        @SerializedName("productProfile")
        var productProfile: String = "",
        @SerializedName("timeAdd")
        var timeAdd: String = ""
): IPlaceRow, Serializable

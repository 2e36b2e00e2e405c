/*
 * Describes a menu category, its order and its store id, holding its products, and implements
 * IPlaceRow.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.brareto.sa.data.Model.Placedetails.IPlaceRow
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * products defaults to an empty list, so a category with no products key has no items; select has
 * no SerializedName and starts false.
 */
data class MenuCategory(
        @SerializedName("cat_order")
        var catOrder: Int = 0,
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("name")
        var name: String = "",
        @SerializedName("products")
        var products: List<Product> = listOf(),
        @SerializedName("store_id")
        var storeId: Int = 0,
        var select: Boolean = false
):IPlaceRow, Serializable

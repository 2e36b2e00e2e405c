/*
 * Holds one product's details as parsed by Gson from JSON, with its add-on options nested as a
 * list of Addition entries.
 */
package com.brareto.sa.data.Model.ProductDeatils

import com.google.gson.annotations.SerializedName

/**
 * Unlike Addition, priceValue here is an Int and the class is not Serializable; since every
 * parameter has a default, Kotlin emits a no-argument constructor, so Gson leaves missing keys at
 * these defaults.
 */
data class ProductModel (
    @SerializedName("addition")
    var addition: List<Addition>  = listOf(),

    @SerializedName("department_id")
    var departmentId: String = "",

    @SerializedName("details")
    var details: String = "",

    @SerializedName("place_id")
    var placeId: String = "",

    @SerializedName("price")
    var price: String = "",

    @SerializedName("priceValue")
    var priceValue: Int = 0,

    @SerializedName("product_id")
    var productId: String = "",

    @SerializedName("ProductName")
    var productName: String = "",

    @SerializedName("productProfile")
    var productProfile: String = "",

    @SerializedName("timeAdd")
    var timeAdd: String = ""
)

/*
 * Holds a cart's price figures as Gson-mapped fields, mixing text amounts with Double totals, and
 * implements Serializable so the whole object can go through Java serialization.
 */
package com.brareto.sa.data.Model.PlaceCart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists and keys missing from the
 * JSON keep these values; totalValue reads the priceOrderValue key.
 */
data class Prices(
    @SerializedName("Delivery_Price")
    var deliveryPrice: String = "",
    @SerializedName("placeData")
    var placeData: PlaceData = PlaceData(),
    @SerializedName("priceOrder")
    var priceOrder: String = "",
    @SerializedName("total")
    var total: String = "",
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("total_Price")
    var totalPrice: Double = 0.0,
    @SerializedName("priceOrderValue")
    var totalValue: Double = 0.0,
    @SerializedName("Value_Added")
    var valueAdded: String = "",
):Serializable

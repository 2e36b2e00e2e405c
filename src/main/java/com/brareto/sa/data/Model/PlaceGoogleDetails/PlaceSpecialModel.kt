/*
 * Gson-mapped bundle of a store's branches, payment methods, delegate flag and store details,
 * Serializable as one object.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field has a default, so absent JSON keys leave empty lists, false or an empty
 * PlaceGoogleModel.
 */
class PlaceSpecialModel(
    @SerializedName("branches")
    var branches: List<Branche> = listOf(),
    @SerializedName("paymentMethods")
    var paymentMethods: List<PaymentModel> = listOf(),
    @SerializedName("delegate")
    var delegate: Boolean = false,
    @SerializedName("store")
    var store: PlaceGoogleModel = PlaceGoogleModel()
):Serializable

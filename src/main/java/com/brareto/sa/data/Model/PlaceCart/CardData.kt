/*
 * Holds a cart payload: Gson fills the "binsData" item list and the "prices" object.
 */
package com.brareto.sa.data.Model.PlaceCart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CardData (
    @SerializedName("binsData")
    var data: List<Data> = emptyList(),

    @SerializedName("prices")
    var prices: Prices= Prices()
):Serializable

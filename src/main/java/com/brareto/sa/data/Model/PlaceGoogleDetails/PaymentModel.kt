/*
 * Describes a payment option by key and name, with an isSelect flag that starts false.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PaymentModel(
    @SerializedName("key")
    var key: String = "",
    @SerializedName("name")
    var name: String = "",
    var isSelect:Boolean=false
):Serializable

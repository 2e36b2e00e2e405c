package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * select has no JSON key, so every parsed payment option starts unselected; isSelect reads it.
 */
data class PaymentModel(
    @SerializedName("key")
    var key: String = "",
    @SerializedName("name")
    var name: String = "",
    var select:Boolean=false
):Serializable {
    val isSelect: Boolean get() = select
}

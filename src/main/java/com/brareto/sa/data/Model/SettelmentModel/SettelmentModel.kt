/*
 * Holds settlement figures that Gson reads from JSON; percent, flag, item id and total price
 * arrive as strings, and only sendNumber is an Int.
 */
package com.brareto.sa.data.Model.SettelmentModel

import com.google.gson.annotations.SerializedName

data class SettelmentModel(

    @SerializedName("appPercent")
    var appPercent: String = "",

    @SerializedName("hasGoogle")
    var hasGoogle: String = "",

    @SerializedName("item_id")
    var itemId: String = "",

    @SerializedName("SendNumber")
    var sendNumber: Int = 0,

    @SerializedName("total_Price")
    var totalPrice: String = ""


)

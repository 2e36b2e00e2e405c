package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

/**
 * A featured store of the home slider; id 0 means no store to open.
 */
data class Slider(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("icon")
    var icon: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("rate")
    var rate: Double = 0.0,
    @SerializedName("distance")
    var distance: String? = null,
    @SerializedName("offer")
    var offer: String = "false",
    @SerializedName("offer_amount")
    var offerAmount: String = ""
)

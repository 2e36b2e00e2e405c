/*
 * Holds a country record that Gson fills from JSON, with each property bound to its JSON key.
 */
package com.brareto.sa.data.Model.CountryModel

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor.
 */
data class CurrentCountry(
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("iso")
    var iso: String = "",
    @SerializedName("key")
    var key: String = "",
    @SerializedName("name")
    var name:String="",

)

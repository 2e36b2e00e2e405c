/*
 * Holds coordinate numbers and a type string, read from JSON by Gson.
 */
package com.brareto.sa.data.Model.UserData

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("coordinates")
    var coordinates: List<Double> = listOf(),
    @SerializedName("type")
    var type: String = ""
)

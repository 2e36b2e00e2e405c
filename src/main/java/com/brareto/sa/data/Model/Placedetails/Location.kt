/*
 * Holds a Gson-mapped location as a coordinate list plus a type string, both defaulting to empty.
 */
package com.brareto.sa.data.Model.Placedetails

import com.google.gson.annotations.SerializedName

data class Location(
        @SerializedName("coordinates")
        var coordinates: List<Double> = emptyList(),
        @SerializedName("type")
        var type: String = ""
)

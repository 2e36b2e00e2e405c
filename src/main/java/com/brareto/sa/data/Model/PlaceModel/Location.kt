/*
 * Holds a location read by Gson as a list of coordinates plus a type string. It is Serializable so
 * it can travel through Java serialization.
 */
package com.brareto.sa.data.Model.PlaceModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Location ( @SerializedName("coordinates")
                      var coordinates: List<Double> = listOf(),
                      @SerializedName("type")
                      var type: String = ""
) : Serializable
{
    override fun toString(): String {
        return "Location(coordinates=$coordinates, type=$type)"
    }
}

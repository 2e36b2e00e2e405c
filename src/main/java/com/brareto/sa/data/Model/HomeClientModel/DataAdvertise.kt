/*
 * Gson-mapped advertisement entry holding one image string, empty by default.
 */
package com.brareto.sa.data.Model.HomeClientModel

import com.google.gson.annotations.SerializedName

data class DataAdvertise(
    @SerializedName("image")
    var image: String = ""
)

/*
 * Holds one department of a place with its product list, read from JSON by Gson and marked with
 * IPlaceRow and Serializable.
 */
package com.brareto.sa.data.Model.Placedetails

import com.brareto.sa.Listners.IPlaceRow
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and JSON keys that are
 * absent keep these defaults.
 */
data class Department(
    @SerializedName("department_id")
    var departmentId: String = "",
    @SerializedName("departmentName")
    var departmentName: String = "",
    @SerializedName("products")
    var products: List<Product> = listOf(),
    @SerializedName("timeAdd")
    var timeAdd: String = ""
) : IPlaceRow, Serializable

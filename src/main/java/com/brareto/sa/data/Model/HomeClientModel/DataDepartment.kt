/*
 * Gson-mapped department record keeping id, image, name and add time as strings.
 */
package com.brareto.sa.data.Model.HomeClientModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable, so whole records can pass through Java serialization.
 */
data class DataDepartment(
    @SerializedName("departement_id")
    var departementId: String = "",
    @SerializedName("departmentImage")
    var departmentImage: String = "",
    @SerializedName("departmentName")
    var departmentName: String = "",
    @SerializedName("time_add")
    var timeAdd: String = ""
) : Serializable

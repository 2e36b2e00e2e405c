/*
 * Gson-mapped home response pairing the advertisement list with the department list, both
 * defaulting empty.
 */
package com.brareto.sa.data.Model.HomeClientModel

import com.google.gson.annotations.SerializedName

data class HomeClientModel(
    @SerializedName("dataAdvertise")
    var dataAdvertise: List<DataAdvertise> = listOf(),
    @SerializedName("dataDepartment")
    var dataDepartment: List<DataDepartment> = listOf()
)

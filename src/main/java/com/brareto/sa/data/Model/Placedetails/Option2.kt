/*
 * Groups options under a category title read from "category_title".
 */
package com.brareto.sa.data.Model.Placedetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializing this also serializes every Option in listOptions.
 */
data class Option2(
        @SerializedName("category_title")
        var catTitle: String = "",
        @SerializedName("options")
        var listOptions: List<Option> = emptyList()
) : Serializable

/*
 * Gson-mapped intro entry, where the JSON desc and name keys fill detailsName and titleName.
 */
package com.brareto.sa.data.Model.IntroActivity

import com.google.gson.annotations.SerializedName

data class IntroModel(
    @SerializedName("desc")
    var detailsName: String = "",
    @SerializedName("image")
    var image: String = "",
    @SerializedName("name")
    var titleName: String = ""
)

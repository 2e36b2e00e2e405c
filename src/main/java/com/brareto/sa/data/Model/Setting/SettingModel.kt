/*
 * Holds two text settings read from JSON, each defaulting to an empty string.
 */
package com.brareto.sa.data.Model.Setting

import com.google.gson.annotations.SerializedName

data class SettingModel(
    @SerializedName("conditionControll")
    var conditionControll: String = "",
    @SerializedName("informationAbout")
    var informationAbout: String = ""
)

/*
 * Holds a category's icon, name and slug as read by Gson, each one an empty string when its key is
 * missing.
 */
package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("icon")
    var icon: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("slug")
    var slug: String = ""
) {
    override fun toString(): String {
        return "Category(icon=$icon, name=$name, slug=$slug)"
    }

}

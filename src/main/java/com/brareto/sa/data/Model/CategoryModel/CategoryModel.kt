package com.brareto.sa.data.Model.CategoryModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A place category; slug is what the places calls send as cats. select has no JSON key.
 */
class CategoryModel(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("slug")
    var slug: String = ""
) : Serializable {
    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("image")
    var image: String? = null

    /**
     * Parsed categories start unselected because no JSON key fills this field.
     */
    var select: Boolean = false
}

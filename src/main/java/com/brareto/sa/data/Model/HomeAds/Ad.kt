/*
 * Describes one ad entry as Gson reads it from JSON, with an id, image, type, link and store id,
 * each defaulting to zero or empty.
 */
package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

data class Ad(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("image")
    var image: String = "",
    @SerializedName("type")
    var type: String = "",
    @SerializedName("link")
    var link: String = "",
    @SerializedName("store_id")
    var store_id: Int = 0
){
    /**
     * Lists every field in declaration order, the same text a data class would generate.
     */
    override fun toString(): String {
        return "Ad(id=$id, image=$image, " +
                "type=$type, link=$link, " +
                "store_id=$store_id)"
    }

}

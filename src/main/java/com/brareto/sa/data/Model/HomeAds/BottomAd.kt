/*
 * Maps a JSON ad record that adds a city id, an end-time string, notes and a nested store list to
 * the fields of a plain ad.
 */
package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

/**
 * Because store is typed List<Any>, Gson fills it with generic values such as maps for JSON
 * objects; every parameter has a default, so absent keys keep them.
 */
data class BottomAd(
    @SerializedName("city_id")
    var cityId: Int = 0,
    @SerializedName("end_at")
    var endAt: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("image")
    var image: String = "",
    @SerializedName("link")
    var link: String = "",
    @SerializedName("notes")
    var notes: String = "",
    @SerializedName("store")
    var store: List<Any> = listOf(),
    @SerializedName("store_id")
    var storeId: Int = 0,
    @SerializedName("type")
    var type: String = ""
){
    override fun toString(): String {
        return "BottomAd(cityId=$cityId, endAt=$endAt, id=$id, " +
                "image=$image, link=$link, notes=$notes, " +
                "store=$store, storeId=$storeId, type=$type)"
    }

}

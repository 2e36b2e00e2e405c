/*
 * Holds the home screen data that Gson reads from JSON: ads, categories, the notification count, a
 * bottom ad, the special-order settings and the sliders.
 */
package com.brareto.sa.data.Model.HomeAds

import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin adds a no-argument constructor and any JSON key that is
 * absent keeps its default value.
 */
data class HomeModel (
    var ads: List<Ad> = listOf(),
    var categories: List<CategoryModel> = listOf(),
    @SerializedName("num_notifications")
    var num_notifications: String = "0",
    @SerializedName("bottomAd")
    var bottomAd: BottomAd = BottomAd(),
    @SerializedName("preventSpecialOrders")
    var preventSpecialOrders: String = "",
    @SerializedName("preventSpecialOrdersText")
    var preventSpecialOrdersText: String = "",
    @SerializedName("slider_type")
    var sliderType: String = "",
    @SerializedName("sliders")
    var sliders: List<Slider> = listOf(),
)

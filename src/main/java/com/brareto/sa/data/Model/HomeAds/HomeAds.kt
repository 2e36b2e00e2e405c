/*
 * Wraps a list of Ad entries with a notification count, both read by Gson; missing keys give an
 * empty list and zero.
 */
package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

data class HomeAds(
    @SerializedName("ads")
    var ads: List<Ad> = listOf(),
    @SerializedName("num_notifications")
    var numNotifications: Int = 0
){
    override fun toString(): String {
        return "HomeAds(ads=$ads, numNotifications=$numNotifications)"
    }

}

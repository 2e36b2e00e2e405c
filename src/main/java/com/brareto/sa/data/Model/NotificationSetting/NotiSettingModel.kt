/*
 * Gson-mapped notification settings that keep each flag as the raw server string and expose it as
 * a Boolean through getters.
 */
package com.brareto.sa.data.Model.NotificationSetting

import com.google.gson.annotations.SerializedName

class NotiSettingModel {
    @SerializedName("device_id")
    var device_id: String? = null

    // The server sends these flags as "true"/"false" strings
    @SerializedName("near_orders_notify")
    private var near_orders_notify: String? = null

    @SerializedName("orders_notify")
    private var orders_notify: String? = null

    @SerializedName("show_ads")
    private var show_ads: String? = null

    /**
     * Only the exact lowercase string true gives true; null, an absent key, or any other text such
     * as True reads as false.
     */
    fun getNear_orders_notify(): Boolean = near_orders_notify == "true"

    fun getOrders_notify(): Boolean = orders_notify == "true"

    fun getShow_ads(): Boolean = show_ads == "true"

    fun setNear_orders_notify(near_orders_notify: String) {
        this.near_orders_notify = near_orders_notify
    }

    fun setOrders_notify(orders_notify: String) {
        this.orders_notify = orders_notify
    }

    fun setShow_ads(show_ads: String) {
        this.show_ads = show_ads
    }
}

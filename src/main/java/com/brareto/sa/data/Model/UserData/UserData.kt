/*
 * Holds a user's profile, location, counters, totals and flags as Gson-mapped fields, most of them
 * nullable strings; isDelegate turns the text delegate flag into a Boolean.
 */
package com.brareto.sa.data.Model.UserData

import com.google.gson.annotations.SerializedName

class  UserData{
    @SerializedName("active")
    var active: String? = null
    @SerializedName("address")
    var address: String? = null
    @SerializedName("avatar")
    var avatar: String? = null
    @SerializedName("balance")
    var balance: String? = null
    @SerializedName("code")
    var code: String? = null
    @SerializedName("date")
    var date: String? = null
    @SerializedName("device_id")
    var device_id: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("id")
    var id: Int = 0
    /**
     * Filled from the JSON key long, not lang; it sits beside lat.
     */
    @SerializedName("long")
    var lang: String? = null
    @SerializedName("lat")
    var lat: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("num_comments")
    var num_comments = 0
    @SerializedName("num_orders")
    var num_orders = 0
    @SerializedName("num_rating")
    var num_rating: String? = null
    @SerializedName("phone")
    var phone: String? = null
    @SerializedName("telegram")
    var telegram: String? = null
    @SerializedName("token")
    var token: String? = null
    @SerializedName("total_bills")
    var total_bills: String? = null
    @SerializedName("total_delivery_fees")
    var total_delivery_fees: String? = null
    @SerializedName("total_family_income")
    var total_family_income: String? = null
    @SerializedName("type")
    var type: String? = null

    /**
     * These fields start as empty strings instead of null.
     */
    @SerializedName("points")
    var points: String =""

    @SerializedName("google_key")
    var google_key: String =""

    @SerializedName("ui_type")
    var ui_type: String =""

    @SerializedName("time_zone")
    var time_zone: String=""
    /**
     * The flag is kept as text and starts as the string false, not a Boolean.
     */
    @SerializedName("terms_agreed")
    var terms_agreed: String="false"

    @SerializedName("delegate")
    var delegate: String="false"

    /**
     * Read from the JSON key rate; starts at 0.0 but stays nullable.
     */
    @SerializedName("rate")
    var rating: Float? =0.0f




    /**
     * Compares the delegate text exactly with "true", so "True", "1" or an empty string all give
     * false.
     */
    fun isDelegate(): Boolean{
        return delegate == "true"
    }
}

/*
 * Carries a family's name, profile and phone number, read by Gson from JSON keys of the same
 * names; every field defaults to an empty string.
 */
package com.brareto.sa.data.Model.Delegate.OrderDertails

import com.google.gson.annotations.SerializedName

data class Place(
    @SerializedName("familyName")
    var familyName: String = "",
    @SerializedName("familyProfile")
    var familyProfile: String = "",
    @SerializedName("phoneNo")
    var phoneNo: String = ""
) {
    override fun toString(): String {
        return "Place(familyName=$familyName, familyProfile=$familyProfile, phoneNo=$phoneNo)"
    }
}

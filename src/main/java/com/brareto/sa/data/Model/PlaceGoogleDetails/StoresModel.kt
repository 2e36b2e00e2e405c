/*
 * Holds one Gson-read response of stores: a next-page token and two lists, where places also
 * accepts the "nearstores" key. onGetAllPlaces merges both lists into one for callers.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName

data class StoresModel( @SerializedName("next_page_token")
                        var nextPageToken: String = "",

                        @SerializedName(value = "places", alternate = ["nearstores"])
                        var places: List<PlaceGoogleModel> = listOf(),

                        @SerializedName("specialstores")
                        var specialstores: List<PlaceGoogleModel> = listOf()

)
{
    // Special stores come first, followed by the regular places
    fun onGetAllPlaces(): ArrayList<PlaceGoogleModel> {
        // A new list is built on each call, so callers can change it without touching this model's
        // lists. Entries found in both lists appear twice.
        val arrayList = ArrayList<PlaceGoogleModel>()

        arrayList.addAll(specialstores)
        arrayList.addAll(places)

        return arrayList
    }

    override fun toString(): String {
        return "StoresModel(nextPageToken=$nextPageToken, places=$places, specialstores=$specialstores)"
    }

}

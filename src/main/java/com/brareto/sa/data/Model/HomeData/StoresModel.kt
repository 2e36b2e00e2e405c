/*
 * Gson-parsed page of stores; the places list is filled from either a places or a nearstores key.
 */
package com.brareto.sa.data.Model.HomeData

import com.google.gson.annotations.SerializedName

data class StoresModel(
    @SerializedName("next_page_token")
    var nextPageToken: String = "",
    @SerializedName(value = "places", alternate = ["nearstores"])
    var places: List<Place> = listOf(),
    @SerializedName("specialstores")
    var specialstores: List<Place> = listOf()
) {
    /**
     * Returns a new list with special stores first, then places; for example, 2 special stores and
     * 3 places give 5 items.
     */
    fun onGetAllPlaces(): ArrayList<Place> {
        val tempList = arrayListOf<Place>()
        tempList.addAll(specialstores)
        tempList.addAll(places)
        return tempList
    }
}

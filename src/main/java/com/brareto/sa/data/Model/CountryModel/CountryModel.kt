package com.brareto.sa.data.Model.CountryModel

import com.google.gson.annotations.SerializedName

/**
 * The countries the app serves, each with its cities.
 */
class CountryModel {
    /**
     * Empty, not null, when the key is missing. Position i of onGetCountry's names is
     * countries[i].
     */
    @SerializedName("countries")
    var countries: List<Country> = listOf()

    /**
     * The names for the dropdown, in the order of countries.
     */
    fun onGetCountry(): List<String?> = countries.map { it.name }
}

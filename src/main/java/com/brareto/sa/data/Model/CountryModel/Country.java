package com.brareto.sa.data.Model.CountryModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A country with its cities, or a city (no iso, no cities). Callers read the cities both as the
 * property cities and as getCities(), hence a Java bean.
 */
public class Country implements Serializable {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("iso")
    private String iso;

    /**
     * Null for a city and for a country sent without cities.
     */
    @SerializedName("cities")
    private List<Country> cities;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIso() {
        return iso;
    }

    public List<Country> getCities() {
        return cities;
    }

    /**
     * The city names for the dropdown, in the order of cities.
     */
    public List<String> onGetCities() {
        // Null, not empty, for an entry without cities, so the dropdown must handle no list at
        // all.
        if (cities == null) return null;
        List<String> names = new ArrayList<>();
        // Position i holds cities.get(i)'s name, so a picked position indexes getCities directly.
        // A city without a name gives a null entry.
        for (Country city : cities) names.add(city.name);
        return names;
    }
}

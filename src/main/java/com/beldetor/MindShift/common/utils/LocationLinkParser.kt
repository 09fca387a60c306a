/*
 * Looks up lists of location links from the location_links raw JSON, which each instance reads and
 * parses once when it is created. Canadian links come from an object nested under the Canada key
 * and keyed by province. Other countries are read from a top-level array keyed by the country
 * string, and both are deserialised with Gson.
 */
package com.beldetor.MindShift.common.utils

import android.content.Context
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.LocationLink
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

class LocationLinkParser(val context: Context, private val gson: Gson) {
    val canada = "CA"
    /**
     * Property initialisers run in the constructor, so creating a parser reads and parses the
     * whole resource.
     */
    val jsonString = JSONResourceReader(context.resources, gson).loadJson(R.raw.location_links)
    val baseObject = JsonParser().parse(jsonString).asJsonObject
    /**
     * The anonymous TypeToken subclass keeps the generic List<LocationLink> type, which Gson needs
     * to build typed list elements.
     */
    val type = object : TypeToken<List<LocationLink>>() {}.type

    fun getLinks(country: String? = null, province: String? = null) : ArrayList<LocationLink> {
        // Both arguments are required even for countries other than Canada, where the province is
        // never used; passing null for either throws NullPointerException.
        return if (country == null || province == null) {
            throw NullPointerException()
        } else if (country == canada) {
            getCanadianLinks(province)
        } else {
            getInternationalLinks(country)
        }
    }

    private fun getCanadianLinks(province: String) : ArrayList<LocationLink> {
        val canadaObject = baseObject.getAsJsonObject(canada)
        val jsonLinks = canadaObject.getAsJsonArray(province)
        return gson.fromJson(jsonLinks, type)
    }

    private fun getInternationalLinks(country: String) : ArrayList<LocationLink> {
        val countryArray = baseObject.getAsJsonArray(country)
        return gson.fromJson(countryArray, type)
    }
}

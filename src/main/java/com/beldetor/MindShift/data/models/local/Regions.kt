/*
 * Gson wrapper that fills countries from the JSON countries array.
 */
package com.beldetor.MindShift.data.models.local

import com.google.gson.annotations.SerializedName

data class Regions(@SerializedName("countries") val countries: ArrayList<Country>)

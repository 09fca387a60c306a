/*
 * Gson-mapped country whose optional JSON "states" array fills the nullable provinces list.
 */
package com.beldetor.MindShift.data.models.local

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("code")
    val code: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("states")
    val provinces: ArrayList<Province>?
) {
    /**
     * The text form is the name alone.
     */
    override fun toString() = name
}

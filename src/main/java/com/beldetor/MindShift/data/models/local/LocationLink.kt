package com.beldetor.MindShift.data.models.local

import com.beldetor.MindShift.common.Constants
import com.google.gson.annotations.SerializedName

/**
 * A help link for a country or province, from R.raw.location_links.
 */
data class LocationLink(
    @SerializedName("url")
    val url: String,
    @SerializedName("text")
    val text: String
) {
    fun getFormattedLinks(): String = String.format(Constants.FORMATTED_URL, url, text)
}

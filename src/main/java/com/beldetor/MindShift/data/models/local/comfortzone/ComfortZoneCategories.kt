/*
 * A Gson wrapper for a JSON object whose categories array holds ComfortZoneCategory entries.
 */
package com.beldetor.MindShift.data.models.local.comfortzone

import com.google.gson.annotations.SerializedName

class ComfortZoneCategories (
        @SerializedName("categories")
        var categories : List<ComfortZoneCategory>
)

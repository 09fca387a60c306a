/*
 * Gson wrapper that reads the item array under the "chill_zone_list" key.
 */
package com.beldetor.MindShift.data.models.local

import com.google.gson.annotations.SerializedName

class ChillZoneContent(
    @SerializedName("chill_zone_list")
    var list: ArrayList<ChillZoneItem>
)

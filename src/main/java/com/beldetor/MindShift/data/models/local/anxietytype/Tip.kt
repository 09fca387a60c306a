/*
 * Gson model of one tip, mapping the tip_count, tip_title and tip_content JSON keys.
 */
package com.beldetor.MindShift.data.models.local.anxietytype

import com.google.gson.annotations.SerializedName

data class Tip(
    @SerializedName("tip_count") val num: Int,
    @SerializedName("tip_title") val title: String,
    @SerializedName("tip_content") val content: String
)

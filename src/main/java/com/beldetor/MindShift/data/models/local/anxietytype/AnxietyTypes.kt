/*
 * Holds the list Gson reads from the anxiety_types JSON key.
 */
package com.beldetor.MindShift.data.models.local.anxietytype

import com.google.gson.annotations.SerializedName

data class AnxietyTypes(
    @SerializedName("anxiety_types")
    val anxietyTypes: List<AnxietyType>
)

/*
 * Gson-mapped coping card whose JSON "anxiety_type" integer fills anxietyType, next to editable
 * content.
 */
package com.beldetor.MindShift.data.models.local

import com.google.gson.annotations.SerializedName

class DefaultCopingCard(
    @SerializedName("anxiety_type")
    val anxietyType: Int,
    @SerializedName("content")
    var content: String
) : CopingCard()

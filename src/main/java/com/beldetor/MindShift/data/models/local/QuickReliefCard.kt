/*
 * Gson-mapped coping card carrying an id and text content.
 */
package com.beldetor.MindShift.data.models.local

import com.google.gson.annotations.SerializedName

class QuickReliefCard(@SerializedName("id") val id: String, @SerializedName("content") val content: String)
    : CopingCard()

/*
 * Gson wrapper whose JSON cards array fills the mutable list.
 */
package com.beldetor.MindShift.data.models.local

import com.google.gson.annotations.SerializedName

data class QuickReliefCards(@SerializedName("cards") var list: List<QuickReliefCard>)

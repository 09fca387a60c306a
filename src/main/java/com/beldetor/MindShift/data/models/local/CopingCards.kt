/*
 * Gson target for a JSON object whose "coping_cards" array fills the list.
 */
package com.beldetor.MindShift.data.models.local

import com.google.gson.annotations.SerializedName

data class CopingCards(
    @SerializedName("coping_cards")
    var list: List<DefaultCopingCard>
)

package com.beldetor.MindShift.data.models.local

import com.google.gson.annotations.SerializedName

/**
 * A state or province of a [Country], from R.raw.countries_states.
 */
data class Province(
    @SerializedName("code")
    val code: String,
    @SerializedName("name")
    val name: String
) {
    /**
     * Returns just the name, so a spinner of provinces shows it.
     */
    override fun toString() = name
}

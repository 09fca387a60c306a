/*
 * Describes one sign of an anxiety type, parsed by Gson, and maps its icon name and its id to
 * drawables.
 */
package com.beldetor.MindShift.data.models.local.anxietytype

import androidx.annotation.DrawableRes
import com.beldetor.MindShift.R
import com.google.gson.annotations.SerializedName

/**
 * Keeps the data-class default equality over all four fields, unlike AnxietyType's id-only
 * equality.
 */
data class Sign(
        @SerializedName("sign_id")
        val id: Int,

        @SerializedName("sign_icon")
        val icon: String,

        @SerializedName("sign_title")
        val title: String,

        @SerializedName("sign_content")
        val content: String
) {
        /**
         * Matches the icon string exactly and case-sensitively; any name not listed falls back to
         * the body icon.
         */
        @DrawableRes
        fun getIconResId(): Int {
                return when (icon) {
                        "icSignsBody" -> R.drawable.ic_signs_body
                        "icSignsMind" -> R.drawable.ic_signs_mind
                        "icSignsBehavior" -> R.drawable.ic_signs_behavior
                        else -> R.drawable.ic_signs_body
                }
        }

        /**
         * Picks a gradient background by id; for example, id 2 gets the second gradient, and any
         * id outside 1 to 3 reuses the first.
         */
        @DrawableRes
        fun getBackgroundResId(): Int {
                return when (id) {
                        1 -> R.drawable.gradient_first_balanced_thought_bkg
                        2 -> R.drawable.gradient_second_balanced_thought_bkg
                        3 -> R.drawable.gradient_third_balanced_thought_bkg
                        else -> R.drawable.gradient_first_balanced_thought_bkg
                }
        }
}

/*
 * Describes one theme of an anxiety type, parsed by Gson from theme-prefixed JSON keys, with a
 * title, a content text and an examples text. Its icon name from the data is resolved to a
 * drawable through a fixed table of names.
 */
package com.beldetor.MindShift.data.models.local.anxietytype

import androidx.annotation.DrawableRes
import com.beldetor.MindShift.R
import com.google.gson.annotations.SerializedName

/**
 * Equality is the data-class default over all five fields, so two themes with the same id but
 * different text are not equal.
 */
data class Theme(
        @SerializedName("theme_id")
        val id: Int,

        @SerializedName("theme_icon")
        val icon: String,

        @SerializedName("theme_title")
        val title: String,

        @SerializedName("theme_content")
        val content: String,

        @SerializedName("theme_examples")
        val examples: String
) {
        /**
         * A new icon name in the data needs its own branch here; without one it shows the generic
         * other icon, because unlisted names and "icOther" both reach ic_other.
         */
        @DrawableRes
        fun getIconResId(): Int {
                // Strings are compared with equals, so a name that differs only in case, such as
                // icwork, falls to the else branch; most names carry a type prefix like icPanic or
                // icPhobias, while icWork, icRelationships and icOther have none.
                return when (icon) {
                        "icPhobiasSituational" -> R.drawable.ic_phobias_situational
                        "icPanicSafetyItems" -> R.drawable.ic_panic_safety_items
                        "icPerfectionismSocialSituations" -> R.drawable.ic_perfectionism_social_situations
                        "icPerfectionismPhysicalAppearance" -> R.drawable.ic_perfectionism_physical_appearance
                        "icSocialSocialEvents" -> R.drawable.ic_social_social_events
                        "icPanicActivities" -> R.drawable.ic_panic_activities
                        "icSocialAssertive" -> R.drawable.ic_social_assertive
                        "icPerfectionismSchool" -> R.drawable.ic_perfectionism_school
                        "icPerfectionismNeatness" -> R.drawable.ic_perfectionism_neatness
                        "icRelationships" -> R.drawable.ic_relationships
                        "icGeneralWorryHealth" -> R.drawable.ic_general_worry_health
                        "icPhobiasAnimals" -> R.drawable.ic_phobias_animals
                        "icOther" -> R.drawable.ic_other
                        "icPhobiasInjury" -> R.drawable.ic_phobias_injury
                        "icWork" -> R.drawable.ic_work
                        "icPhobiasInsects" -> R.drawable.ic_phobias_insects
                        "icPhobiasEnvironment" -> R.drawable.ic_phobias_environment
                        "icSocialPublicSpeaking" -> R.drawable.ic_social_public_speaking
                        "icPanicConsequences" -> R.drawable.ic_panic_consequences
                        "icPanicAvoiding" -> R.drawable.ic_panic_avoiding
                        "icPanicSafetyBehavior" -> R.drawable.ic_panic_safety_behavior
                        "icGeneralWorryFinances" -> R.drawable.ic_general_worry_finances
                        "icSocialPerformance" -> R.drawable.ic_social_performance
                        "icGeneralWorryEnvironment" -> R.drawable.ic_general_worry_environment
                        "icGeneralWorryMinorThings" -> R.drawable.ic_general_worry_minor_things
                        else -> R.drawable.ic_other
                }
        }
}

/*
 * A comfort zone category mapped from JSON by Gson, holding its id, title, default card text and
 * challenge list. The id selects a background, a coloured icon and a text colour from fixed
 * mappings. The challenges can be searched by id.
 */
package com.beldetor.MindShift.data.models.local.comfortzone

import com.beldetor.MindShift.R
import com.google.gson.annotations.SerializedName

class ComfortZoneCategory(
        @SerializedName("category_id")
        val id:Int,
        @SerializedName("category_title")
        val title: String,
        @SerializedName("default_card")
        val defaultCardText: String,
        @SerializedName("challenges")
        val challenges: List<ComfortZoneChallenge>
){
        /**
         * Ids 1 to 4 each have their own drawable, and any other id falls back to the same
         * resource as id 1. getColoredIcon and getTextColor follow the same pattern. For example,
         * id 7 gets the unknown background.
         */
        fun getIcon() : Int {
                return when (id) {
                        1 -> R.drawable.comfort_zone_category_bkg_unknown
                        2 -> R.drawable.comfort_zone_category_bkg_perfectionism
                        3 -> R.drawable.comfort_zone_category_bkg_social
                        4 -> R.drawable.comfort_zone_category_bkg_independent
                        else -> R.drawable.comfort_zone_category_bkg_unknown
                }
        }

        fun getColoredIcon() : Int {
                return when (id) {
                        1 -> R.drawable.ic_challenge_unknown_colour
                        2 -> R.drawable.ic_challenge_perfectionism_colour
                        3 -> R.drawable.ic_challenge_social_colour
                        4 -> R.drawable.ic_challenge_independence_colour
                        else -> R.drawable.ic_challenge_unknown_colour
                }
        }

        fun getTextColor(): Int {
                return when (id) {
                        1 -> R.color.gradient_comfort_zone_category_unknown_end
                        2 -> R.color.gradient_comfort_zone_category_perfectionism_end
                        3 -> R.color.gradient_comfort_zone_category_social_end
                        4 -> R.color.gradient_comfort_zone_category_independence_end
                        else -> R.color.gradient_comfort_zone_category_unknown_end
                }
        }

        /**
         * Both contains checks match on id alone. A different object that has the same id still
         * counts as contained.
         */
        fun containsChallengeWithId(id: Int): Boolean {
                return challenges.any { it.id == id }
        }

        fun containsChallenge(challenge: ComfortZoneChallenge): Boolean {
                return challenges.any { it.id == challenge.id }
        }

        /**
         * With duplicate ids, the earliest entry in list order wins. No match returns null.
         */
        fun getChallengeById(id: Int): ComfortZoneChallenge? {
                return challenges.firstOrNull { it.id == id }
        }
}

/*
 * Models one anxiety type that Gson builds from the JSON keys named in @SerializedName, with
 * nested lists of themes, signs and tips, and maps its numeric id to drawable and color resources.
 * Ids 1 to 5 each select a fixed image, header image, color and gradient. Any other id falls
 * through to a default in each getter, and the custom type built by the companion object, with id
 * -1, depends on those defaults. Equality and hashing use only the id.
 */
package com.beldetor.MindShift.data.models.local.anxietytype

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.beldetor.MindShift.R
import com.google.gson.annotations.SerializedName

data class AnxietyType(
    @SerializedName("id")
    val id: Int,

    @SerializedName("title")
    val title: String,

    @SerializedName("overview_intro")
    val overviewIntro: String,

    @SerializedName("overview_outro")
    val overviewOutro: String,

    @SerializedName("overview_learn_more")
    val overviewLearnMore: String,

    @SerializedName("signs_intro")
    val signsIntro: String,

    @SerializedName("signs_outro")
    val signsOutro: String,

    @SerializedName("tips_content")
    val tipsContent: String,

    @SerializedName("themes")
    val themes: List<Theme>,

    @SerializedName("signs")
    val signs: List<Sign>,

    @SerializedName("tips")
    val tips: List<Tip>
) {
    /**
     * Starts from the general-worry image and reassigns it only for ids 1 to 5, so any other id,
     * such as -1, keeps that starting value.
     */
    @DrawableRes
    fun getImage(): Int {
        var image = R.drawable.anxiety_general_worry
        when (id) {
            1 -> image = R.drawable.anxiety_general_worry
            2 -> image = R.drawable.anxiety_perfectionism
            3 -> image = R.drawable.anxiety_panic
            4 -> image = R.drawable.anxiety_social
            5 -> image = R.drawable.anxiety_phobias
        }
        return image
    }

    /**
     * Ids outside 1 to 5 get the non-header general-worry drawable, the same one getImage uses.
     */
    @DrawableRes
    fun getHeaderImage(): Int {
        return when (id) {
            1 -> R.drawable.img_anxiety_header_general_worry
            2 -> R.drawable.img_anxiety_header_perfectionism
            3 -> R.drawable.img_anxiety_header_panic
            4 -> R.drawable.img_anxiety_header_social
            5 -> R.drawable.img_anxiety_header_phobias
            else -> R.drawable.anxiety_general_worry
        }
    }

    /**
     * Gives the middle color of each type's coping-card gradient; ids outside 1 to 5, including
     * the custom type's -1, get the custom color.
     */
    @ColorRes
    fun getColor(): Int {
        return when (id) {
            1 -> R.color.gradient_coping_card_general_worry_middle
            2 -> R.color.gradient_coping_card_perfectionism_middle
            3 -> R.color.gradient_coping_card_panic_middle
            4 -> R.color.gradient_coping_card_social_middle
            5 -> R.color.gradient_coping_card_phobias_middle
            else -> R.color.gradient_coping_card_custom_middle
        }
    }

    /**
     * Pairs with getColor by id, so a card's gradient and its middle color always come from the
     * same branch.
     */
    @DrawableRes
    fun getGradient(): Int {
        return when (id) {
            1 -> R.drawable.gradient_coping_card_general_worry
            2 -> R.drawable.gradient_coping_card_perfectionism
            3 -> R.drawable.gradient_coping_card_panic
            4 -> R.drawable.gradient_coping_card_social
            5 -> R.drawable.gradient_coping_card_phobias
            else -> R.drawable.gradient_coping_card_custom
        }
    }

    /**
     * Replaces the data-class equality, so two instances with the same id are equal even when
     * their text or lists differ.
     */
    override fun equals(other: Any?): Boolean {
        return (other is AnxietyType && this.id == other.id)
    }

    /**
     * Returns the id itself to stay consistent with id-only equality; for example, two instances
     * with id 3 count as one entry in a HashSet.
     */
    override fun hashCode(): Int {
        return id
    }

    companion object {
        /**
         * Fills every text field except the localized title with the literal "N/A" and leaves all
         * three lists empty; id -1 sends it to the default branch of each resource getter.
         */
        fun getCustomAnxietyType(context: Context) = AnxietyType(
            id = -1,
            title = context.getString(R.string.custom_situation_title),
            overviewIntro = "N/A",
            overviewOutro = "N/A",
            overviewLearnMore = "N/A",
            signsIntro = "N/A",
            signsOutro = "N/A",
            tipsContent = "N/A",
            themes = listOf(),
            signs = listOf(),
            tips = listOf()
        )
    }
}

/*
 * Parcelable post tag whose label follows the device language and whose layout follows its
 * category. Both values are computed getters, so they are worked out again on every access rather
 * than stored in the object.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcelable
import androidx.annotation.LayoutRes
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.isDeviceInFrench
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostTag(
    val id: String,
    val englishLabel: String,
    val frenchLabel: String,
    private val category: String
    ):
    Parcelable
{
    // Reads the device language on each access, so the same tag object shows a different label
    // after the language changes.
    val localizedLabel: String
        get() = when(isDeviceInFrench()) {
        true -> frenchLabel
        false -> englishLabel
    }

    @get:LayoutRes
    val layout: Int
        get()
        {
            // Category matching is case-sensitive; any unknown category, like
            // ASK_OR_SHARE_WITH_COMMUNITY, gets the green layout.
            return  when (category)
                    {
                        "TOOLS" -> R.layout.item_post_tag_red
                        "ASK_OR_SHARE_WITH_COMMUNITY" -> {R.layout.item_post_tag_green}
                        "ANXIETY_TYPE" -> R.layout.item_post_tag_purple
                        else -> R.layout.item_post_tag_green
                    }
        }
}

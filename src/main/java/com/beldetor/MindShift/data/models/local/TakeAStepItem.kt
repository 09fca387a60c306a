/*
 * Describes one step item that Gson fills from JSON by the serialized field names, and picks its
 * icon and background drawables from its id.
 */
package com.beldetor.MindShift.data.models.local

import com.beldetor.MindShift.R
import com.google.gson.annotations.SerializedName

class TakeAStepItem(
    @SerializedName("id")
    val id: Int,
    @SerializedName("button_text")
    val buttonText: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("content")
    val content: String
) {
    /**
     * Ids 2 to 5 get their own drawables. Any other id, such as 1 or 6, falls back to the
     * reach-a-friend image, and getBackground uses the same mapping.
     */
    fun getIcon(): Int {
        return when (id) {
            2 -> R.drawable.ic_take_a_step_go_for_a_walk
            3 -> R.drawable.ic_take_a_step_have_a_bite
            4 -> R.drawable.ic_take_a_step_unwind
            5 -> R.drawable.ic_take_a_step_shift_your_focus
            else -> R.drawable.ic_take_a_step_reach_a_friend
        }
    }

    fun getBackground(): Int {
        return when (id) {
            2 -> R.drawable.bkg_take_a_step_go_for_a_walk
            3 -> R.drawable.bkg_take_a_step_have_a_bite
            4 -> R.drawable.bkg_take_a_step_unwind
            5 -> R.drawable.bkg_take_a_step_shift_your_focus
            else -> R.drawable.bkg_take_a_step_reach_a_friend
        }
    }
}

/*
 * Builds and fills a list row for a comfort zone challenge that has been attempted before. The
 * companion inflate creates the row view from its layout and wraps it in this holder. bind then
 * writes the category icon, last completed date, category title and its colour, and the challenge
 * text into that row, all read from the challenge's state.
 */
package com.beldetor.MindShift.common.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallengeState

import kotlinx.android.synthetic.main.list_item_completed_comfort_zone_challenge.view.*

class CompletedComfortZoneChallengeViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    companion object {

        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup?,
            attachToRoot: Boolean = false
        ): CompletedComfortZoneChallengeViewHolder {

            val view = layoutInflater.inflate(
                R.layout.list_item_completed_comfort_zone_challenge,
                root,
                attachToRoot
            )

            return CompletedComfortZoneChallengeViewHolder(
                view
            )
        }
    }

    fun bind(challenge: ComfortZoneChallenge) {
        with(itemView) {
            // The cast throws a ClassCastException for any other state, so this holder must only
            // be given challenges in the PreviouslyAttempted state.
            val state = challenge.state as ComfortZoneChallengeState.PreviouslyAttempted

            categoryIcon.setImageResource(
                state.simpleCategory.getColoredIcon()
            )

            dateTv.text = state.lastCompletedDateString

            // Category ids are 1-based, the string array is 0-based
            categoryTitle.text = itemView.resources
                .getStringArray(R.array.comfort_zone_challenges_short_categories)[state.simpleCategory.id - 1]

            // The colour resource id is turned into a colour int through the context, then wrapped
            // so the title keeps one colour in every view state.
            categoryTitle.setTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(itemView.context, state.simpleCategory.getTextColor())
                )
            )

            challengeText.text = challenge.content
        }
    }

}

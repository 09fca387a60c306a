/*
 * Binds a comfort-zone challenge to a card row in a RecyclerView. The companion inflate builds the
 * row view and its holder, and bind then picks one of two card states by the challenge id. An
 * ordinary challenge shows its completion count when above zero, plus a checkbox; checking that
 * box, directly or by tapping the card, passes the challenge to the caller's listener. The initial
 * card hides both and drops the checkbox listener.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.invisible
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge

import kotlinx.android.synthetic.main.list_item_comfort_zone_challenge_card.view.*

class ComfortZoneChallengeCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup?,
            attachToRoot: Boolean = false
        ): ComfortZoneChallengeCardViewHolder {
            val itemView = layoutInflater.inflate(
                R.layout.list_item_comfort_zone_challenge_card,
                root,
                attachToRoot
            )
            return ComfortZoneChallengeCardViewHolder(itemView)
        }
    }

    fun bind(
        challenge: ComfortZoneChallenge,
        listener: (ComfortZoneChallenge) -> Unit
    ) {
        // A challenge with id -1 is shown as a plain card without count or checkbox.
        if (challenge.id == ComfortZoneChallenge.INITIAL_CARD_ID) {
            setInitialCardState(challenge)
        } else {
            setChallengeCardState(challenge, listener)
        }
    }

    fun setInitialCardState(challenge: ComfortZoneChallenge) {
        itemView.completedCount.invisible()
        itemView.acceptCheckBox.invisible()
        // Holders are reused across rows, so this replaces any listener left from an earlier
        // challenge bind.
        itemView.acceptCheckBox.setOnCheckedChangeListener { _, _ -> }
        itemView.cardContent.text = challenge.content
    }

    fun setChallengeCardState(
        challenge: ComfortZoneChallenge,
        listener: (ComfortZoneChallenge) -> Unit
    ) {
        setupTimesCompleted(challenge.timesCompleted())
        itemView.cardContent.text = challenge.content
        itemView.acceptCheckBox.show()
        // Any listener still attached here acts only on a checked state, so unchecking a recycled
        // row fires no callback.
        itemView.acceptCheckBox.isChecked = false
        itemView.acceptCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                listener(challenge)
            }
        }
        // Tapping the card checks the box, which reaches the listener through the checked-change
        // path; a second tap on an already checked box changes nothing.
        itemView.setOnClickListener {
            itemView.acceptCheckBox.isChecked = true
        }
    }

    fun setupTimesCompleted(timesCompleted: Int) {
        if (timesCompleted > 0) {
            itemView.completedCount.show()
            // For example, 3 completions are passed as the format argument of
            // time_completed_formatted.
            itemView.completedCount.text = itemView.context.getString(R.string.time_completed_formatted, timesCompleted)
        } else {
            itemView.completedCount.invisible()
        }
    }
}

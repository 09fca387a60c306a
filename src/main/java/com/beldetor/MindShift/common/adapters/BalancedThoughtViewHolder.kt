/*
 * Holds one balanced-thought card row. inflate builds the row view from its layout. bind copies
 * the card's background drawable and four thinking-trap texts into it. All five are set on every
 * bind, so a recycled view shows only the new card.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.BalancedThoughtCard

class BalancedThoughtViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(card: BalancedThoughtCard) {
        with(itemView) {
            // backgroundResId is a drawable resource id, loaded through the row's own context each
            // time the row is bound.
            background = context.getDrawable(card.backgroundResId)
            findViewById<TextView>(R.id.itemTitleTv).text = card.thinkingTrap.title
            findViewById<TextView>(R.id.questionTv).text = card.thinkingTrap.question
            findViewById<TextView>(R.id.unbalancedExampleTv).text = card.thinkingTrap.unbalanced
            findViewById<TextView>(R.id.balancedExampleTV).text = card.thinkingTrap.balanced
        }
    }

    companion object {
        /**
         * attachToRoot defaults to false because RecyclerView adds rows to itself, and root only
         * supplies layout params.
         */
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false) =
            BalancedThoughtViewHolder(
                layoutInflater.inflate(
                    R.layout.list_item_balanced_thought_card,
                    root,
                    attachToRoot
                )
            )
    }
}

/*
 * Binds a list of ComfortZoneChallenge cards to a single card row type. Each holder's callback is
 * forwarded to listener with the card bound at that position.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge

class ComfortZoneChallengeCardAdpater(
    private var cards: List<ComfortZoneChallenge>,
    private var listener: (ComfortZoneChallenge) -> Unit = {}
): RecyclerView.Adapter<ComfortZoneChallengeCardViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComfortZoneChallengeCardViewHolder {
        return ComfortZoneChallengeCardViewHolder.inflate(LayoutInflater.from(parent.context), parent)
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun onBindViewHolder(holder: ComfortZoneChallengeCardViewHolder, position: Int) {
        holder.bind(cards[position]) {listener(it)}
    }

}

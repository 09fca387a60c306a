/*
 * Shows a list of completed comfort zone challenges in a RecyclerView. Each row's holder comes
 * from CompletedComfortZoneChallengeViewHolder.inflate and is bound to the challenge at its
 * position, and the row count equals the list size.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge

class CompletedComfortZoneChallengeAdapter(
    private var cards: List<ComfortZoneChallenge>
) : RecyclerView.Adapter<CompletedComfortZoneChallengeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompletedComfortZoneChallengeViewHolder =
        CompletedComfortZoneChallengeViewHolder.inflate(LayoutInflater.from(parent.context), parent)

    override fun getItemCount(): Int = cards.size

    override fun onBindViewHolder(holder: CompletedComfortZoneChallengeViewHolder, position: Int) =
        holder.bind(cards[position])
}

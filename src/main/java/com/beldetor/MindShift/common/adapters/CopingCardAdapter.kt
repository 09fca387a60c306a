/*
 * Feeds a RecyclerView with coping cards, each drawn by a CopingCardViewHolder that shares one
 * click listener. The whole list is swapped at once through replaceData.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.CopingCard

class CopingCardAdapter(
    private var cards: ArrayList<CopingCard> = ArrayList(),
    private val listener: (CopingCard) -> Unit = {}
) :
    RecyclerView.Adapter<CopingCardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CopingCardViewHolder =
        CopingCardViewHolder.inflate(LayoutInflater.from(parent.context), parent)


    override fun getItemCount(): Int = cards.size


    override fun onBindViewHolder(holder: CopingCardViewHolder, position: Int) {
        holder.bind(cards[position], listener)
    }

    fun replaceData(list: List<CopingCard>) {
        // Copies the given list so later changes to the caller's list do not reach the adapter,
        // then redraws every row.
        cards = ArrayList(list)
        notifyDataSetChanged()
    }
}

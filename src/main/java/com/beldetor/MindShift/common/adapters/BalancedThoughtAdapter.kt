/*
 * Shows a fixed list of balanced-thought cards, one row per card.
 * BalancedThoughtViewHolder.inflate creates each row, and bind fills it with the card at that
 * position.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.BalancedThoughtCard

class BalancedThoughtAdapter(
    private val list: List<BalancedThoughtCard>
) : RecyclerView.Adapter<BalancedThoughtViewHolder>() {

    override fun getItemCount() = list.size
    
    override fun onBindViewHolder(holder: BalancedThoughtViewHolder, position: Int) =
        holder.bind(list[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BalancedThoughtViewHolder {
        // The parent is passed as root but the row is not attached to it, so the row gets its
        // layout params from the RecyclerView, which adds the row itself.
        return BalancedThoughtViewHolder.inflate(LayoutInflater.from(parent.context), parent)
    }
}

/*
 * Lists a fixed set of TakeAStepItem entries, inflating one TakeAStepViewHolder per row and
 * sending the tapped item to the listener given at construction.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.data.models.local.TakeAStepItem

class TakeAStepAdapter(
    private val list: List<TakeAStepItem>,
    private val listener: (TakeAStepItem) -> Unit,
) : RecyclerView.Adapter<TakeAStepViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TakeAStepViewHolder =
        TakeAStepViewHolder.inflate(layoutInflater = LayoutInflater.from(parent.context), parent)

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: TakeAStepViewHolder, position: Int) {
        // The lambda only forwards the item that bind passes back, so the caller's listener
        // receives the item shown at this position.
        holder.bind(list[position]) { listener(it) }
    }
}

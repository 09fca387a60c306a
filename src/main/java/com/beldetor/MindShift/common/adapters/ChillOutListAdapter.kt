/*
 * Binds a list of ChillZoneItem entries, one row per item, all with the same row type. A tap on a
 * row passes that row's item to audioPlayerListener.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.data.models.local.ChillZoneItem

class ChillOutListAdapter(
    private val list: List<ChillZoneItem>,
    private val audioPlayerListener: (ChillZoneItem) -> Unit
) : RecyclerView.Adapter<ChillOutListItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChillOutListItemViewHolder {
        return ChillOutListItemViewHolder.inflate(LayoutInflater.from(parent.context), parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ChillOutListItemViewHolder, position: Int) {
        // The position indexes list directly. The list must not change size unless the adapter is
        // notified.
        holder.bind(list[position]) {
            audioPlayerListener(it)
        }
    }
}

/*
 * Feeds a RecyclerView a fixed scale of anxiety levels, one row per number, and takes no data or
 * callback from outside.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class AnxietyLevelAdapter : RecyclerView.Adapter<AnxietyLevelViewHolder>() {

    /**
     * Eleven levels, 0 to 10, so position n always shows level n.
     */
    private val list = listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnxietyLevelViewHolder {
        return AnxietyLevelViewHolder.inflate(LayoutInflater.from(parent.context), parent)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: AnxietyLevelViewHolder, position: Int) {
        val level = list[position]
        holder.bind(level)
    }
}

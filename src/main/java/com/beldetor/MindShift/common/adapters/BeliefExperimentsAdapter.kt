/*
 * Shows saved belief experiments in one list that mixes header rows and experiment rows.
 * getItemViewType returns the viewType each item carries, and both create and bind branch on it:
 * ViewType.ITEM means an experiment row, and any other value means a header. addItems appends
 * batches of items and clearList empties the list.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentListItem
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment

class BeliefExperimentsAdapter(
    private val list: ArrayList<BeliefExperimentListItem> = arrayListOf(),
    private val clickListener: (SavedBeliefExperiment) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        when (getItemViewType(position)) {
            // The casts rely on every ITEM-typed entry being a SavedBeliefExperimentItem and every
            // other entry being a HeaderItem.
            ViewType.ITEM.value -> (holder as BeliefExperimentsViewHolder).bind(item as BeliefExperimentListItem.SavedBeliefExperimentItem) { clickListener(it) }
            else -> (holder as GenericHeaderViewHolder).bind((item as BeliefExperimentListItem.HeaderItem).title)
        }
    }

    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        return list[position].viewType.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        ViewType.ITEM.value -> BeliefExperimentsViewHolder.inflate(
            LayoutInflater.from(parent.context),
            parent
        )
        else -> GenericHeaderViewHolder.inflate(
            LayoutInflater.from(parent.context),
            parent
        )
    }

    fun addItems(items: List<BeliefExperimentListItem>) {
        val initSize = itemCount
        // items must not be empty, since first() throws on an empty list. If the first new item
        // already equals an entry in the list, it is skipped. For example, with 5 rows and 4 new
        // items, 3 are appended and reported at positions 5 to 7.
        if (list.contains(items.first())){
            val secondItems = items.drop(1)
            list.addAll(secondItems)
            notifyItemRangeInserted(initSize, items.size - 1)
        } else {
            list.addAll(items)
            notifyItemRangeInserted(initSize, items.size)
        }
    }

    fun clearList() {
        list.clear()
        // The whole list is reported as changed, so every visible row is rebound.
        notifyDataSetChanged()
    }
}

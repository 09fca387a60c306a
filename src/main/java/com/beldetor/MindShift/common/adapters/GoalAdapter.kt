/*
 * Shows goals as one list that mixes header rows and goal rows, with each entry's stored viewType
 * choosing its holder. onCreateViewHolder makes a goal holder for ITEM and a header holder for any
 * other type. onBindViewHolder then casts the holder and the item to the matching pair, so an item
 * whose viewType disagrees with its subclass fails there. addItems appends pages at the end, and
 * clearList empties the list.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.data.models.local.GoalListItem

class GoalAdapter(private val list: ArrayList<GoalListItem> = ArrayList(), private val clickListener: (Goal) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.ITEM.value) GoalViewHolder.inflate(LayoutInflater.from(parent.context), parent)
        else GenericHeaderViewHolder.inflate(LayoutInflater.from(parent.context), parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if(getItemViewType(position) == ViewType.ITEM.value) (holder as GoalViewHolder).bind((item as GoalListItem.ListItem)) { clickListener(it) }
        else (holder as GenericHeaderViewHolder).bind((item as GoalListItem.HeaderItem).title)
    }

    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        return list[position].viewType.value
    }

    /**
     * items must not be empty, because first() throws on an empty list.
     */
    fun addItems(items: List<GoalListItem>) {
        val nextPosition = itemCount
        // Skip the first new item when the list already contains it
        if(list.contains(items.first())) {
            list.addAll(items.drop(1))
            // Example: with 10 rows and a 5-item page whose first item is already present, 4 rows
            // are appended and reported as inserted at positions 10 to 13.
            notifyItemRangeInserted(nextPosition, items.size - 1)
        } else {
            list.addAll(items)
            notifyItemRangeInserted(nextPosition, items.size)
        }
    }

    fun clearList() {
        list.clear()
        notifyDataSetChanged()
    }
}

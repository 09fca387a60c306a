/*
 * Renders a mixed list of header rows and saved-journal rows. Each item's viewType value decides
 * both the holder created in onCreateViewHolder and the cast made in onBindViewHolder, so an
 * item's class and its viewType must agree. addItems appends pages of items and announces only the
 * inserted range, while clearList empties the whole list.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThoughtJournalListItem

class SavedThoughtJournalEntryAdapter(
    private val list: ArrayList<ThoughtJournalListItem> = arrayListOf(),
    private val clickListener: (SavedThoughtJournalEntry) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than ITEM falls through to a header holder.
        return if (viewType == ViewType.ITEM.value) {
            SavedThoughtJournalEntryViewHolder.inflate(LayoutInflater.from(parent.context), parent)
        } else {
            GenericHeaderViewHolder.inflate(LayoutInflater.from(parent.context), parent)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if (getItemViewType(position) == ViewType.ITEM.value) {
            (holder as SavedThoughtJournalEntryViewHolder).bind(
                (item as ThoughtJournalListItem.SavedThoughtJournalItem)
            ) { clickListener(it) }
        } else {
            (holder as GenericHeaderViewHolder).bind((item as ThoughtJournalListItem.HeaderItem).title)
        }
    }

    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        return list[position].viewType.value
    }

    fun addItems(items: List<ThoughtJournalListItem>) {
        // Read before addAll, so it holds the old size, which is where the new range starts. For
        // example, with 5 rows and 4 incoming items whose first is already present, 3 items are
        // appended and the range notified is (5, 3).
        val itemCount = itemCount
        // Skip the first incoming item when the list already contains it
        if (list.contains(items.first())) {
            list.addAll(items.drop(1))
            notifyItemRangeInserted(itemCount, items.size - 1)
        } else {
            list.addAll(items)
            notifyItemRangeInserted(itemCount, items.size)
        }
    }

    fun clearList() {
        list.clear()
        notifyDataSetChanged()
    }
}

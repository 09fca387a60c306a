package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.models.local.FearListItem

// An adapter is a class that supplies your RecyclerView with the data it needs to display.

class CompletedFearAdapter(
    private val list: ArrayList<FearListItem> = ArrayList(),
    private val clickListener: (Fear) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // RecyclerView.ViewHolder is a superclass for viewholders
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == ViewType.ITEM.value)
            /**
             * Every viewType other than ITEM gets a header holder.
             */
            CompletedFearViewHolder.inflate(LayoutInflater.from(parent.context), parent)
        else
            GenericHeaderViewHolder.inflate(LayoutInflater.from(parent.context), parent)


    // Return the size of the fear list
    override fun getItemCount(): Int = list.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val fullItem = list[position]

        if (getItemViewType(position) == ViewType.ITEM.value) {
            val viewholder = holder as CompletedFearViewHolder
            // The cast holds only while each item's viewType matches its subclass, SavedFearItem
            // for ITEM.
            viewholder.bind(fullItem as FearListItem.SavedFearItem) {
                clickListener(it)
            }
        } else {
            val viewholder = holder as GenericHeaderViewHolder
            viewholder.bind((fullItem as FearListItem.HeaderItem).title)
        }
    }


    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)

        return list[position].viewType.value
    }


    // Skips the first new item if it is already in the list
    fun addItems(items: List<FearListItem>) {
        // Captured before addAll, so the insert range starts right after the old last row.
        val oldPosition = itemCount

        // first() throws NoSuchElementException on an empty list. Only the first new item is
        // checked for a duplicate, using equals.
        if (list.contains(items.first())) {
            list.addAll(items.drop(1))
            // One item was dropped, so e.g. 5 items with a duplicate first notify 4 rows at
            // oldPosition.
            notifyItemRangeInserted(oldPosition, items.size - 1)
        } else {
            list.addAll(items)
            notifyItemRangeInserted(oldPosition, items.size)
        }
    }

    fun clearList() {
        list.clear()
        notifyDataSetChanged()
    }
}

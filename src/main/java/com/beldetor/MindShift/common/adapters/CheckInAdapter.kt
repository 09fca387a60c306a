/*
 * Shows a mixed list of check-in entries and header strings in one RecyclerView. getItemViewType
 * picks a view type from each element's runtime type. onCreateViewHolder inflates the holder for
 * that type, and onBindViewHolder casts both the holder and the element to that pair. Only
 * check-in rows pass taps to clickListener.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.data.models.local.SavedCheckIn

/**
 * Each element of list should be a SavedCheckIn or a String. Any other type is treated as a header
 * and fails the String cast during binding.
 */
class CheckInAdapter(
    private val list: List<Any>,
    private val clickListener: (SavedCheckIn) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.ITEM.value) {
            CheckInViewHolder.inflate(LayoutInflater.from(parent.context), parent)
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
            (holder as CheckInViewHolder).bind(item as SavedCheckIn) {
                clickListener(it)
            }
        } else {
            (holder as GenericHeaderViewHolder).bind(item as String)
        }
    }

    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        // Any element that is not a SavedCheckIn counts as a header. For example, ["Today",
        // checkIn] gives HEADER at 0 and ITEM at 1.
        return if (list[position] is SavedCheckIn) ViewType.ITEM.value else ViewType.HEADER.value
    }

}

/*
 * Shows a list of ComfortZoneCategory entries, one category row each, with no click handling here.
 * getItemAtPosition lets callers map a position back to its category.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneCategory

class ComfortZoneCategoryAdapter(
    private val list: List<ComfortZoneCategory>
): RecyclerView.Adapter<ComfortZoneCategoryViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComfortZoneCategoryViewHolder {
        return ComfortZoneCategoryViewHolder.inflate(LayoutInflater.from(parent.context), parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ComfortZoneCategoryViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * Reads straight from the backing list. A position outside 0 until itemCount throws
     * IndexOutOfBoundsException.
     */
    fun getItemAtPosition(postion: Int): ComfortZoneCategory {
        return list[postion]
    }
}

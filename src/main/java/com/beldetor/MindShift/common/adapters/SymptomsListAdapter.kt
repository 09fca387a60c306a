/*
 * Lists symptom strings in a RecyclerView and keeps its own copy of the items. Each row gets the
 * editable flag and the remove callback on bind. replaceItems swaps the whole list, while
 * removeItem drops one entry with an item-removed notification.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class SymptomsListAdapter(
    items: List<String> = emptyList(),
    private val editable: Boolean = false,
    private val onRemoveSymptomClicked: (String) -> Unit = {}
) : RecyclerView.Adapter<SymptomsListViewHolder>() {

    private val list = ArrayList(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SymptomsListViewHolder {
        return SymptomsListViewHolder.inflate(LayoutInflater.from(parent.context), parent)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SymptomsListViewHolder, position: Int) {
        holder.bind(list[position], editable, onRemoveSymptomClicked)
    }

    fun replaceItems(items: List<String>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    fun removeItem(symptom: String) {
        // Only the first equal string is removed, and a symptom not in the list is ignored.
        val index = list.indexOf(symptom)
        if (index < 0) return
        list.removeAt(index)
        notifyItemRemoved(index)
    }
}

/*
 * Lists symptom choices, each a label paired with a Boolean flag. Each pair is bound to a
 * SymptomPickerViewHolder together with a lambda that passes the clicked pair to clickListener.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class SymptomPickerAdapter(
    val list: ArrayList<Pair<String, Boolean>>,
    val clickListener: (Pair<String, Boolean>) -> Unit
) :
    RecyclerView.Adapter<SymptomPickerViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SymptomPickerViewHolder {
        return SymptomPickerViewHolder.inflate(LayoutInflater.from(parent.context), parent)
    }

    /**
     * Each row gets its own wrapper lambda around the shared clickListener.
     */
    override fun onBindViewHolder(holder: SymptomPickerViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item) { clickListener(it) }
    }
}

/*
 * Shows one symptom as a checkbox row whose label and checked state come from a name–flag pair,
 * and reports each toggle to a callback. A row is created with inflate and then filled by bind,
 * which can run many times on the same recycled view.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R

class SymptomPickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(symptom: Pair<String, Boolean>, clickListener: (Pair<String, Boolean>) -> Unit) {
        itemView.findViewById<CheckBox>(R.id.symptomCheckBox).text = symptom.first
        // The old listener is removed first, so setting isChecked for the new symptom does not
        // fire the callback left from the previous binding.
        itemView.findViewById<CheckBox>(R.id.symptomCheckBox).setOnCheckedChangeListener(null)
        itemView.findViewById<CheckBox>(R.id.symptomCheckBox).isChecked = symptom.second
        // The callback gets a copy of the pair with the new checked state, for example ("Fatigue",
        // false) becomes ("Fatigue", true), and the bound pair itself stays unchanged.
        itemView.findViewById<CheckBox>(R.id.symptomCheckBox).setOnCheckedChangeListener { _, isChecked -> clickListener(symptom.copy(second = isChecked)) }
    }

    companion object {
        /**
         * Passing the parent with attachToRoot false lets the row take the parent's layout params
         * while the RecyclerView still adds the view itself.
         */
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup?,
            attachToRoot: Boolean = false
        ): SymptomPickerViewHolder {
            val rootView = layoutInflater.inflate(R.layout.list_item_symptom_picker, root, attachToRoot)
            return SymptomPickerViewHolder(itemView = rootView)
        }
    }

}

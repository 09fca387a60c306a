/*
 * Shows one symptom name in a row with a delete button, and hands that name to a callback when
 * delete is tapped. A row is created with inflate and then filled by bind, which can run again
 * whenever the view is reused for another symptom.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show

class SymptomsListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(symptom: String, isEditable: Boolean, listener: (symptom: String) -> Unit) {
        itemView.findViewById<TextView>(R.id.symptomTitleTv).text = symptom
        // Visibility is set on every bind in both cases, so a recycled row never keeps the delete
        // button state of the symptom it showed before.
        itemView.findViewById<ImageView>(R.id.deleteBtn).apply { if (isEditable) show() else hide() }
        // The click listener is attached even when the button is hidden, and each bind replaces
        // the listener from the previous one.
        itemView.findViewById<ImageView>(R.id.deleteBtn).setOnClickListener { listener(symptom) }

    }

    companion object {
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup?,
            attachToRoot: Boolean = false
        ): SymptomsListViewHolder {
            val rootView = layoutInflater.inflate(R.layout.list_item_symptom, root, attachToRoot)
            return SymptomsListViewHolder(itemView = rootView)
        }
    }

}

/*
 * Inflates one anxiety-type row, showing the type's image and title, and makes the whole row
 * clickable so a tap hands the bound type to the listener.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType

import kotlinx.android.synthetic.main.list_item_anxiety_type.view.*

class AnxietyTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup, attachToRoot: Boolean = false) = AnxietyTypeViewHolder(
                layoutInflater.inflate(R.layout.list_item_anxiety_type, root, attachToRoot))
    }

    fun bind(anxietyType: AnxietyType, listener: (anxietyType: AnxietyType) -> (Unit)) {
        with(itemView) {
            situationImage.setImageResource(anxietyType.getImage())
            situationTitle.text = anxietyType.title
            // Set on the root and replaced on each bind, so a recycled row reports the type it now
            // shows.
            setOnClickListener { listener(anxietyType) }
        }
    }
}

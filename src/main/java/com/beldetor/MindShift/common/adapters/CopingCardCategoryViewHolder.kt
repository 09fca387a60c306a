/*
 * Inflates and binds one category row made of a checkbox. bind sets its label, checked state and
 * tint from the anxiety type and the selection flag the adapter passes in, and sends clicks to the
 * given listener.
 */
package com.beldetor.MindShift.common.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType

import kotlinx.android.synthetic.main.list_item_coping_card_category.view.*

class CopingCardCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup?,
            attachToRoot: Boolean = false
        ): CopingCardCategoryViewHolder {

            val view = layoutInflater.inflate(R.layout.list_item_coping_card_category, root, attachToRoot)

            return CopingCardCategoryViewHolder(view)
        }
    }

    fun bind(anxietyType: AnxietyType, isSelected: Boolean, clickListener: (AnxietyType) -> Unit) {
        with(itemView) {
            categoryCheckBox.text = anxietyType.title
            // The checked state comes from the adapter, not from the box's own toggle, so after a
            // click the adapter's redraw decides what stays checked.
            categoryCheckBox.isChecked = isSelected

            // Only the selected category gets its own colour
            val tint = if (isSelected)
                ColorStateList.valueOf(ContextCompat.getColor(itemView.context, anxietyType.getColor()))
            else null

            // Setting null clears a tint left on a recycled row that was shown as selected before.
            categoryCheckBox.buttonTintList = tint

            categoryCheckBox.setOnClickListener { clickListener(anxietyType) }
        }
    }
}

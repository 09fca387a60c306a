/*
 * Inflates one sign card and styles it entirely from the bound sign: background, a leading title
 * icon, the title and the content.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.anxietytype.Sign

import kotlinx.android.synthetic.main.list_item_anxiety_type_sign_card.view.*

class AnxietyTypeSignViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup, attachToRoot: Boolean = false) = AnxietyTypeSignViewHolder(
            layoutInflater.inflate(R.layout.list_item_anxiety_type_sign_card, root, attachToRoot)
        )
    }

    fun bind(sign: Sign) {
        with(itemView) {
            // Set on each bind, so recycled cards drop the last sign's background.
            setBackgroundResource(sign.getBackgroundResId())
            // The icon sits in the start slot, which is the right side under right-to-left
            // layouts, at its intrinsic size.
            titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getDrawable(sign.getIconResId()), null, null, null)
            titleTv.text = sign.title
            signsListTv.text = sign.content
        }
    }
}

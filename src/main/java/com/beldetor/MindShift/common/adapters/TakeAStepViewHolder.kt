/*
 * Draws one TakeAStepItem as a row with a background, an icon and a button label, and reports taps
 * on the whole row. A row is created with inflate and then filled by bind for each item it shows.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.TakeAStepItem

class TakeAStepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: TakeAStepItem, listener: (TakeAStepItem) -> Unit) {
        // The background and icon resource ids come from the item's own methods, so the row's look
        // changes with each item and not with the layout.
        itemView.findViewById<LinearLayout>(R.id.container).setBackgroundResource(item.getBackground())
        itemView.findViewById<ImageView>(R.id.icon).setImageResource(item.getIcon())
        itemView.findViewById<TextView>(R.id.title).text = item.buttonText
        // The listener is set on the root view, so a tap anywhere in the row counts, and each bind
        // replaces the previous item's listener.
        itemView.setOnClickListener { listener(item) }
    }

    companion object {
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup?,
            attachToRoot: Boolean = false,
        ): TakeAStepViewHolder {
            val rootView =
                layoutInflater.inflate(R.layout.list_item_take_a_step, root, attachToRoot)
            return TakeAStepViewHolder(itemView = rootView)
        }
    }
}

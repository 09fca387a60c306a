/*
 * Inflates and binds a list row for one saved fear. inflate builds the row from its layout, and
 * bind shows the fear's time string and text. bind also makes a tap anywhere on the row pass that
 * fear to the given listener.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.models.local.FearListItem

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_item_completed_fear.*

class CompletedFearViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    companion object {
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup?,
            attachToRoot: Boolean = false
        ): CompletedFearViewHolder {
            return CompletedFearViewHolder(
                layoutInflater.inflate(R.layout.list_item_completed_fear, root, attachToRoot)
            )
        }
    }

    fun bind(item: FearListItem.SavedFearItem, listener: (Fear) -> Unit) {
        timeTv.text = item.fear.getTimeDisplayString()
        fearTv.text = item.fear.fear

        // The listener is set again on every bind, so a recycled row reports the fear it now
        // shows.
        itemView.setOnClickListener { listener(item.fear) }
    }
}

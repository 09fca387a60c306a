/*
 * Shows a plain string as a section header row. The companion inflate builds the holder from its
 * layout, and bind only sets the title text, so one holder can be rebound to any header string.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R

import kotlinx.android.synthetic.main.list_item_generic_header.view.*

class GenericHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): GenericHeaderViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_generic_header, root, attachToRoot)
            return GenericHeaderViewHolder(view)
        }
    }

    fun bind(listItem: String) {
        itemView.titleTv.text = listItem
    }
}

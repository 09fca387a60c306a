/*
 * Inflates one anxiety-level row and shows the level it is given as plain decimal text.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R

import kotlinx.android.synthetic.main.list_item_anxiety_level.view.*

class AnxietyLevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * root is used only for layout parameters unless attachToRoot is true; the default false
         * leaves attaching to RecyclerView.
         */
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup, attachToRoot: Boolean = false) = AnxietyLevelViewHolder(
            layoutInflater.inflate(R.layout.list_item_anxiety_level, root, attachToRoot)
        )
    }

    fun bind(level: Int) {
        with(itemView) {
            levelTv.text = level.toString()
        }
    }
}

/*
 * Renders one goal row. The companion inflate builds the holder, and bind shows the goal's content
 * and passes taps on to the caller's listener with that goal.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.data.models.local.GoalListItem

import kotlinx.android.synthetic.main.list_item_goal.view.*

class GoalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): GoalViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_goal, root, attachToRoot)
            return GoalViewHolder(view)
        }
    }

    fun bind(listItem: GoalListItem.ListItem, clickListener: (Goal) -> Unit) {
        itemView.titleTv.text = listItem.goal.content
        // A new listener is set on each bind, replacing the one left by any goal this recycled row
        // showed before.
        itemView.setOnClickListener {
            clickListener(listItem.goal)
        }
    }
}

/*
 * Renders one habit as a tappable card whose background, icon and title all come from the habit
 * itself. bind sets all three on every call, plus a fresh click listener, so a recycled row shows
 * nothing of its previous habit. The companion inflate builds the holder from the card layout.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.Habit

import kotlinx.android.synthetic.main.list_item_take_a_step.view.*

class HealthyHabitsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(habit: Habit, listener: (Habit) ->  Unit) {
        itemView.container.setBackgroundResource(habit.getBackground())
        itemView.icon.setImageResource(habit.getIcon())
        itemView.title.text = habit.title
        itemView.setOnClickListener { listener(habit) }
    }

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): HealthyHabitsViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_take_a_step, root, attachToRoot)
            return HealthyHabitsViewHolder(view)
        }
    }
}

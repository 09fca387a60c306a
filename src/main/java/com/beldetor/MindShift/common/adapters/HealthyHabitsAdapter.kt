/*
 * Shows a list of habits given at construction, all with one row type. Each position gets a
 * HealthyHabitsViewHolder, bound with the habit at that position and a lambda that passes taps on
 * to the listener.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.Habit

class HealthyHabitsAdapter (private val list: List<Habit>, private val listener: (Habit) -> Unit) : RecyclerView.Adapter<HealthyHabitsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HealthyHabitsViewHolder {
        return HealthyHabitsViewHolder.inflate(LayoutInflater.from(parent.context), parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: HealthyHabitsViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item) { listener(it) }
    }

}

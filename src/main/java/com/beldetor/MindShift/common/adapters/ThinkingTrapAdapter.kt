/*
 * Keeps a mutable list of thinking traps, each paired with a selected flag, and binds each entry
 * to a ThinkingTrapViewHolder. Toggles travel from the view holder to the listener, and the caller
 * can then push the new state back with updateItem or swap in all entries with replaceList.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.data.models.local.ThinkingTrap

class ThinkingTrapAdapter(
    private var list: ArrayList<Pair<ThinkingTrap, Boolean>> = ArrayList(),
    private var listener: (Pair<ThinkingTrap, Boolean>) -> Unit
) : RecyclerView.Adapter<ThinkingTrapViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThinkingTrapViewHolder =
        ThinkingTrapViewHolder.inflate(layoutInflater = LayoutInflater.from(parent.context), parent)

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ThinkingTrapViewHolder, position: Int) {
        holder.bind(list[position], listener)
    }

    fun replaceList(traps: List<Pair<ThinkingTrap, Boolean>>) {
        // Copying into a new ArrayList means the in-place writes in updateItem never change the
        // list the caller passed in.
        list = ArrayList(traps)
        notifyDataSetChanged()
    }

    fun updateItem(trap: Pair<ThinkingTrap, Boolean>) {
        // Entries match on the trap alone and not on its flag, so (trap, true) replaces the stored
        // (trap, false).
        val index = list.indexOfFirst { trapToCheck -> trapToCheck.first == trap.first }
        // A trap that is not in the list is ignored, and nothing is redrawn.
        if (index < 0) return
        list[index] = trap
        notifyItemChanged(index)
    }
}

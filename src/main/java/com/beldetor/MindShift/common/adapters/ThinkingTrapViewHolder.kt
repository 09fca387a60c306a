/*
 * Draws one thinking trap row with its icon and title. The Boolean in the pair marks the trap as
 * selected, and a selected row is dimmed. Taps go to the caller's listener with that flag flipped.
 * The holder keeps no state of its own, so the caller must rebind with the new pair before the
 * dimming changes.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import kotlinx.android.synthetic.main.list_item_thinking_trap.view.*

class ThinkingTrapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(listItem: Pair<ThinkingTrap, Boolean>, listener: (Pair<ThinkingTrap, Boolean>) -> Unit) = with (itemView) {
        val isSelected = listItem.second
        val thinkingTrap = listItem.first
        itemView.trapImage.setImageResource(thinkingTrap.largeIcon)
        itemView.trapName.text = thinkingTrap.title
        // A selected trap is drawn at 30% opacity and an unselected one at full opacity.
        val alpha = if (isSelected) 0.3f else 1f
        itemView.trapImage.alpha = alpha
        itemView.trapName.alpha = alpha
        // The lambda captures isSelected from this bind, so tapping a selected row sends (trap,
        // false). Until the row is rebound, repeated taps keep sending that same value.
        itemView.setOnClickListener { listener(Pair(thinkingTrap, !isSelected)) }
    }

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): ThinkingTrapViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_thinking_trap, root, attachToRoot)
            return ThinkingTrapViewHolder(view)
        }
    }
}

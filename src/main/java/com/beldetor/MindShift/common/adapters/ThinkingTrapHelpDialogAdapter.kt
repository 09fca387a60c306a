/*
 * Shows a fixed list of thinking traps in a help dialog, with one ThinkingTrapHelpDialogViewHolder
 * per trap. The rows take no clicks.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.data.models.local.ThinkingTrap

class ThinkingTrapHelpDialogAdapter(
    private var list: List<ThinkingTrap>
) : RecyclerView.Adapter<ThinkingTrapHelpDialogViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ThinkingTrapHelpDialogViewHolder = ThinkingTrapHelpDialogViewHolder.inflate(
        layoutInflater = LayoutInflater.from(
            parent.context
        ), parent
    )

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ThinkingTrapHelpDialogViewHolder, position: Int) {
        // Binding only needs the trap at this position, because there is no listener or selection
        // state.
        holder.bind(list[position])
    }
}

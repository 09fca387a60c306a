/*
 * Shows each step of one fear's ladder as an editable row. When a row reports an edited step, the
 * adapter stores it back into the ladder at that row's position and passes the whole fear to the
 * listener.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.Fear

class EditableFearLadderStepAdapter(
    private val fear: Fear,
    private val listener: (Fear) -> Unit
) : RecyclerView.Adapter<EditableFearLadderStepViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EditableFearLadderStepViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return EditableFearLadderStepViewHolder.inflate(inflater, parent)
    }

    override fun getItemCount(): Int {
        return fear.ladder.size
    }

    override fun onBindViewHolder(holder: EditableFearLadderStepViewHolder, position: Int) {
        val step = fear.ladder[position]
        holder.bind(step) {
            // The position used here is the one captured at bind time. The fear is changed in
            // place, so the listener receives the same instance the adapter holds.
            fear.ladder[position] = it
            listener.invoke(fear)
        }
    }
}

/*
 * Shows each step of one fear's ladder as a row. Each row is given its step together with whether
 * the whole fear is completed, and a clicked step is forwarded to clickListener.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.models.local.FearStep

class FearLadderStepAdapter(
    private val fear: Fear,
    private val clickListener: (FearStep) -> Unit
) :
    RecyclerView.Adapter<FearLadderStepViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FearLadderStepViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return FearLadderStepViewHolder.inflate(inflater, parent)
    }

    override fun getItemCount(): Int {
        return fear.ladder.size
    }

    override fun onBindViewHolder(holder: FearLadderStepViewHolder, position: Int) {
        val step = fear.ladder[position]
        // isCompleted() is evaluated on every bind, so a row shows a changed completion state only
        // after it is bound again.
        holder.bind(step, fear.isCompleted()) { clickListener.invoke(it) }
    }
}

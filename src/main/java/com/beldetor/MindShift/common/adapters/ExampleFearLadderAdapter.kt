/*
 * Shows a fixed list of example fears, one ladder view per row. Callers can also look up the fear
 * behind a position.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.Fear

class ExampleFearLadderAdapter(private val examples: List<Fear>) :
    RecyclerView.Adapter<ExampleFearLadderViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ExampleFearLadderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ExampleFearLadderViewHolder.inflate(inflater, parent)
    }

    override fun getItemCount(): Int {
        return examples.size
    }

    override fun onBindViewHolder(holder: ExampleFearLadderViewHolder, position: Int) {
        holder.bind(examples[position])
    }

    /**
     * Reads examples directly, so a position outside 0 until examples.size throws
     * IndexOutOfBoundsException.
     */
    fun getItemAtPosition(position: Int): Fear {
        return examples[position]
    }
}

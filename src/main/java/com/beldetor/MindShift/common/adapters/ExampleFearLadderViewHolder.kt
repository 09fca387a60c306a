/*
 * Shows one example fear by assigning it to the row layout's fearLadder view. The holder keeps no
 * state of its own.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.Fear

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_item_example_fear_ladder.view.*

class ExampleFearLadderViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    companion object {
        /**
         * Inflates list_item_example_fear_ladder. attachToRoot defaults to false because
         * RecyclerView adds item views to the parent itself.
         */
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup,
            attachToRoot: Boolean = false
        ): ExampleFearLadderViewHolder {
            return ExampleFearLadderViewHolder(
                layoutInflater.inflate(R.layout.list_item_example_fear_ladder, root, attachToRoot)
            )
        }
    }

    fun bind(example: Fear) {
        // Assigning a new fear replaces whatever fear a reused row showed before.
        containerView.fearLadder.fear = example
    }
}

/*
 * Binds one saved belief experiment row. bind sets the category image, the result label, the worry
 * and prediction texts, and a click listener that passes the SavedBeliefExperiment back.
 * setResultLabel hides the label for NotCompleted. For Completed, it shows the label with the
 * result's name string and tints its background with the result's color resource. Because the
 * label is hidden or fully set on each bind, a recycled row never keeps a previous item's result.
 */
package com.beldetor.MindShift.common.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentListItem
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentState
import com.beldetor.MindShift.data.models.local.beliefexperiment.Completed
import com.beldetor.MindShift.data.models.local.beliefexperiment.NotCompleted
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment

class BeliefExperimentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        listItem: BeliefExperimentListItem.SavedBeliefExperimentItem,
        clickListener: (SavedBeliefExperiment) -> Unit
    ) {
        with(itemView) {
            val beliefExperiment = listItem.beliefExperiment
            val category = beliefExperiment.category
            // With no category the image is cleared, so a recycled row shows no stale image.
            if (category != null) {
                findViewById<ImageView>(R.id.categoryIv).setImageResource(category.image)
            } else {
                findViewById<ImageView>(R.id.categoryIv).setImageDrawable(null)
            }
            setResultLabel(beliefExperiment.state)
            findViewById<TextView>(R.id.experimentTv).text = beliefExperiment.worryUnderTest
            findViewById<TextView>(R.id.predictionTv).text = beliefExperiment.prediction
            // The listener receives the SavedBeliefExperiment itself, not the list-item wrapper
            // around it.
            setOnClickListener { clickListener(beliefExperiment) }
        }
    }

    private fun setResultLabel(state: BeliefExperimentState) {
        with(itemView) {
            when(state) {
                is NotCompleted -> findViewById<TextView>(R.id.resultLabel).hide()
                is Completed -> {
                    findViewById<TextView>(R.id.resultLabel).show()
                    // nameResourceId is a string resource id, resolved through the row's context.
                    findViewById<TextView>(R.id.resultLabel).text = context.getString(state.result.nameResourceId)
                    // backgroundTintList colors the label's existing background instead of
                    // replacing it, so the label keeps the background shape set in the layout.
                    findViewById<TextView>(R.id.resultLabel).backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            state.result.backgroundColorResourceId
                        )
                    )
                }
            }
        }
    }

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false) =
            BeliefExperimentsViewHolder(
                layoutInflater.inflate(
                    R.layout.list_item_belief_experiment,
                    root,
                    attachToRoot
                )
            )
    }
}

/*
 * Edits one fear step through two text fields, one for the step content and one for the anxiety
 * level. Each field's watcher reads the holder's current boundStep and boundListener, not values
 * captured at bind time, so watchers stay correct when the holder is rebound to another step. bind
 * clears boundStep before filling the fields, so the text changes caused by setText are not
 * written into the previous step.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.addTextChangeWatcherOnce
import com.beldetor.MindShift.common.extensions.configureAsFearsEditText
import com.beldetor.MindShift.data.models.local.FearStep

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_item_fear_ladder_step_editable.view.*

class EditableFearLadderStepViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    companion object {

        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup,
            attachToRoot: Boolean = false
        ): EditableFearLadderStepViewHolder {
            return EditableFearLadderStepViewHolder(
                layoutInflater.inflate(
                    R.layout.list_item_fear_ladder_step_editable,
                    root,
                    attachToRoot
                )
            )
        }
    }

    // Null while bind is filling the fields. Watchers do nothing while it is null.
    private var boundStep: FearStep? = null
    private var boundListener: ((FearStep) -> Unit)? = null

    fun bind(step: FearStep, listener: (FearStep) -> Unit) {
        boundStep = null
        setupStepTv(step, listener)
        setupAnxietyLevelTv(step, listener)
        // Set only after both fields are filled, so the user's later edits go to this step.
        boundStep = step
        boundListener = listener
    }

    private fun setupStepTv(step: FearStep, listener: (FearStep) -> Unit) {
        containerView.stepTv.setText(step.content)
        containerView.stepTv.configureAsFearsEditText()
        containerView.stepTv.addTextChangeWatcherOnce { text ->
            boundStep?.let { current ->
                current.content = text
                boundListener?.invoke(current)
            }
        }
    }

    private fun setupAnxietyLevelTv(step: FearStep, listener: (FearStep) -> Unit) {
        // A null level shows as empty text. On edit, toIntOrNull turns "7" into 7, and "7a" or ""
        // into null.
        containerView.anxietyLevelTv.setText(step.anxietyLevel?.toString() ?: "")
        containerView.anxietyLevelTv.addTextChangeWatcherOnce { text ->
            boundStep?.let { current ->
                current.anxietyLevel = text.toIntOrNull()
                boundListener?.invoke(current)
            }
        }
    }
}

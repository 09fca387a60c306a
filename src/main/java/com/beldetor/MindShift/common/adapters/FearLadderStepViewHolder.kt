/*
 * Binds one fear ladder step into a list row, with the step's decoded state driving the
 * strike-through, disabled scrim, leading icon and click handling. bind decodes the state once,
 * runs the three private styling helpers, then fills in the step text and anxiety level. Each
 * helper sets its property in every branch, so a recycled row never keeps the look of the step it
 * showed before.
 */
package com.beldetor.MindShift.common.adapters

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.FearLadderStepState
import com.beldetor.MindShift.data.models.local.FearStep

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_item_fear_ladder_step_normal.view.*

class FearLadderStepViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer {
    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): FearLadderStepViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_fear_ladder_step_normal, root, attachToRoot)
            return FearLadderStepViewHolder(view)
        }
    }

    fun bind(
        step: FearStep,
        isFearLadderCompleted: Boolean = false,
        listener: (FearStep) -> Unit
    ) {
        // Decoded once here, then passed to each helper below.
        val stepState = FearLadderStepState.fromInt(step.state)

        setFontStyle(stepState, isFearLadderCompleted)
        setScrimVisibility(stepState)
        setIcon(stepState)
        containerView.stepTv.text = step.content
        // A null anxiety level is shown as an empty string, not as the text "null".
        containerView.anxietyLevelTv.text = step.anxietyLevel?.toString().orEmpty()
        // Only enabled steps react to taps. The listener is cleared otherwise, so a recycled row
        // that showed an enabled step does not stay clickable.
        if( stepState == FearLadderStepState.ENABLED) containerView.setOnClickListener { listener(step)}
        else containerView.setOnClickListener(null)
    }

    private fun setScrimVisibility(stepState: FearLadderStepState) {
        if(stepState == FearLadderStepState.DISABLED) containerView.disabledScrim.show()
        else containerView.disabledScrim.hide()
    }

    private fun setIcon(stepState: FearLadderStepState) {
        // The when is used as a value, so it must cover every state. A new state will not compile
        // until it is given an icon here.
        val iconId = when (stepState) {
            FearLadderStepState.DISABLED -> R.drawable.ic_step_locked
            FearLadderStepState.ENABLED -> R.drawable.ic_step_unlocked
            FearLadderStepState.COMPLETED -> R.drawable.ic_check_mark

        }
        // The zeros clear the top, right and bottom drawables, leaving the icon only to the left
        // of the step text.
        containerView.stepTv.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
    }

    // Completed steps are struck through only while the ladder itself is not completed
    private fun setFontStyle(stepState: FearLadderStepState, isFearLadderCompleted: Boolean) {
        // OR sets the strike-through bit, and AND with its inverse clears only that bit, so the
        // TextView's other paint flags are kept.
        containerView.stepTv.paintFlags =
            if (stepState == FearLadderStepState.COMPLETED && !isFearLadderCompleted) containerView.stepTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            else containerView.stepTv.paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG.inv())
    }
}

/*
 * Custom ConstraintLayout that renders a fear as a titled list of steps, either editable or
 * completable. Two styled boolean attributes are read once at construction. They pick the mode and
 * whether the description appears. Assigning the fear property then fills in the title, the
 * description or completion text, and the step list. Each step adapter reports back through
 * whichever listener is set when the event happens, so a null listener simply drops it.
 */
package com.beldetor.MindShift.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.adapters.EditableFearLadderStepAdapter
import com.beldetor.MindShift.common.adapters.FearLadderStepAdapter
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.models.local.FearStep
import kotlin.properties.Delegates
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fear_ladder.view.*

class FearLadder(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs), LayoutContainer {

    // Inflated and attached to this view before init runs, so the synthetic view references used
    // later already resolve.
    override val containerView: View = LayoutInflater
        .from(context)
        .inflate(R.layout.fear_ladder, this, true)

    private var editable = false
    private var showDescription = false

    // The initial blank Fear does not trigger the callback, so only an assignment rebuilds the
    // views. By then the property already holds newValue, which lets helpers read fear directly.
    var fear: Fear by Delegates.observable(Fear()) { _, _, newValue ->
        setupFear(newValue)
    }

    var editListener: EditListener? = null

    interface EditListener {
        fun onEdit(fear: Fear)
    }

    var completionListener: CompletionListener? = null

    interface CompletionListener {
        fun onStepCompleted(fearStep: FearStep)
    }

    init {
        setupAttributes(attrs)
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FearLadder, 0, 0)

        typedArray?.let {
            // Attributes are read by position in the FearLadder styleable array, and a missing
            // attribute leaves both flags false.
            editable = typedArray.getBoolean(0, false)
            showDescription = typedArray.getBoolean(1, false)
            typedArray.recycle()
        }
    }

    private fun setupFear(fear: Fear) {
        setTitle(fear.fear)
        if (showDescription) {
            showDescription()
        }
        // This check runs after the description step, so for a completed fear the completion date
        // replaces any description text.
        if (fear.isCompleted()) {
            setStateCompleted()
        }
        setupList(fear)
    }

    private fun setTitle(title: String) {
        fearTitle.text = context.getString(
            R.string.fear_ladder_title_formatted,
            title.toLowerCase())
    }

    private fun showDescription() {
        descriptionTv.show()
        descriptionTv.text = fear.description
    }

    private fun setStateCompleted() {
        descriptionTv.show()
        descriptionTv.text = context.getString(
            R.string.fear_ladder_completed_on_formatted,
            fear.getDetailDateString())
        stepTitle.hide()
        anxietyLevelTitle.hide()
    }

    private fun setupList(fear: Fear) {
        // Padding mutates the fear's own ladder list, so the added blank FearStep objects stay on
        // the model the caller assigned.
        val adapter = if (editable) {
            // An editable ladder always offers at least six steps
            while (fear.ladder.size < Constants.MAX_FEAR_LADDER_STEPS) {
                fear.ladder.add(FearStep())
            }
            EditableFearLadderStepAdapter(fear) { editListener?.onEdit(it) }
        } else {
            FearLadderStepAdapter(fear) { completionListener?.onStepCompleted(it) }
        }

        stepsList.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }
}

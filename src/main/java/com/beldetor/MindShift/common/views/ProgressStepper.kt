/*
 * A three-step progress bar that inflates a layout with three ProgressStep sections and two
 * connector lines. Construction runs in a fixed order: it reads the step labels and three marker
 * drawables from XML attributes, copies them into each section, then draws page one. Afterwards,
 * assigning page or calling updateSectionStates sets every section's state and enables the lines
 * up to the current step. A missing marker drawable attribute stops construction with an
 * exception.
 */
package com.beldetor.MindShift.common.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.beldetor.MindShift.R

import kotlin.UninitializedPropertyAccessException
import kotlin.properties.Delegates

class ProgressStepper(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private lateinit var view: View
    private var currentDrawable: Drawable? = null
    private var upcomingDrawable: Drawable? = null
    private var completedDrawable: Drawable? = null
    private lateinit var labels: Array<String>

    init {
        val inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.progress_stepper, this, true)
        setUpAttributes(attrs)
    }

    /**
     * The observer runs after every assignment, even one of the same page, and redraws all
     * sections. The initial Page.ONE does not trigger it, but setup has already drawn that page.
     */
    var page: Page by Delegates.observable(Page.ONE) { _, _, newPage ->
        updateSectionStates(newPage)
    }

    private fun setUpAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressStepper, 0, 0)

        typedArray?.apply {
            // setup reads indices 0 to 2, so the referenced string array needs at least three
            // entries or an ArrayIndexOutOfBoundsException follows.
            labels = resources.getStringArray(getResourceId(R.styleable.ProgressStepper_ps_step_labels, -1))

            // validateResourceId turns the -1 default of an absent attribute into an exception
            // naming that attribute.
            currentDrawable = ContextCompat.getDrawable(context, validateResourceId(getResourceId(R.styleable.ProgressStepper_ps_current_marker_drawable, -1), "app:ps_current_marker_drawable"))
            upcomingDrawable = ContextCompat.getDrawable(context, validateResourceId(getResourceId(R.styleable.ProgressStepper_ps_upcoming_marker_drawable, -1), "app:ps_upcoming_marker_drawable"))
            completedDrawable = ContextCompat.getDrawable(context, validateResourceId(getResourceId(R.styleable.ProgressStepper_ps_completed_marker_drawable, -1), "app:ps_completed_marker_drawable"))

            // Recycling before setup is fine, because setup only uses the labels and drawables
            // already copied into fields.
            recycle()

            setup()
        }

    }

    private fun setup() {
        setupSection(findViewById<ProgressStep>(R.id.sectionOne), labels[0])
        setupSection(findViewById<ProgressStep>(R.id.sectionTwo), labels[1])
        setupSection(findViewById<ProgressStep>(R.id.sectionThree), labels[2])

        updateSectionStates(Page.ONE)
    }

    /**
     * The section's marker does not change here; it picks up these drawables on its next setState,
     * which updateSectionStates in setup triggers.
     */
    private fun setupSection(progressStep: ProgressStep, label: String) {
        progressStep.setLabel(label)
        progressStep.completedDrawable = completedDrawable
        progressStep.currentDrawable = currentDrawable
        progressStep.upcomingDrawable = upcomingDrawable
    }

    /**
     * Steps before the page become COMPLETED, the page's own step CURRENT, and later ones
     * UPCOMING. lineOne is enabled from page two on and lineTwo only on page three; Page.TWO, for
     * example, enables lineOne alone.
     */
    fun updateSectionStates(page: Page) {
        when (page) {
            Page.ONE -> {
                findViewById<ProgressStep>(R.id.sectionOne).setState(ProgressStepState.CURRENT)
                findViewById<ProgressStep>(R.id.sectionTwo).setState(ProgressStepState.UPCOMING)
                findViewById<ProgressStep>(R.id.sectionThree).setState(ProgressStepState.UPCOMING)
                findViewById<ImageView>(R.id.lineOne).isEnabled = false
                findViewById<ImageView>(R.id.lineTwo).isEnabled = false
            }
            Page.TWO -> {
                findViewById<ProgressStep>(R.id.sectionOne).setState(ProgressStepState.COMPLETED)
                findViewById<ProgressStep>(R.id.sectionTwo).setState(ProgressStepState.CURRENT)
                findViewById<ProgressStep>(R.id.sectionThree).setState(ProgressStepState.UPCOMING)
                findViewById<ImageView>(R.id.lineOne).isEnabled = true
                findViewById<ImageView>(R.id.lineTwo).isEnabled = false
            }
            Page.THREE -> {
                findViewById<ProgressStep>(R.id.sectionOne).setState(ProgressStepState.COMPLETED)
                findViewById<ProgressStep>(R.id.sectionTwo).setState(ProgressStepState.COMPLETED)
                findViewById<ProgressStep>(R.id.sectionThree).setState(ProgressStepState.CURRENT)
                findViewById<ImageView>(R.id.lineOne).isEnabled = true
                findViewById<ImageView>(R.id.lineTwo).isEnabled = true
            }
        }
    }

    private fun validateResourceId(id: Int, attrName: String): Int {
        // A negative id here can only mean getResourceId returned the -1 default because the
        // attribute was absent.
        if (id < 0) {
            throw UninitializedPropertyAccessException("Must initialize ProgressStepper attribute $attrName")
        }
        return id
    }
}

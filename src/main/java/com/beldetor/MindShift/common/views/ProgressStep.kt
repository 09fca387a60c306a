/*
 * A single step of a progress indicator. It inflates a layout holding a label text view and a
 * marker image, and shows one of three states by swapping the marker drawable and dimming or
 * undimming the label. The three drawables are public fields that the owner fills in. setState
 * reads them only at call time, so they must be assigned before the next setState for the marker
 * to show them.
 */
package com.beldetor.MindShift.common.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.beldetor.MindShift.R

class ProgressStep(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private lateinit var view: View

    /**
     * Only UPCOMING uses this half opacity; COMPLETED and CURRENT show the label fully opaque.
     */
    private var unselectedAlpha = 0.5F
    private var selectedAlpha = 1.0F

    var completedDrawable: Drawable? = null
    var currentDrawable: Drawable? = null
    var upcomingDrawable: Drawable? = null

    init {
        val inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.progress_step, this, true)
        setUpAttributes(attrs)
    }

    private fun setUpAttributes(attrs: AttributeSet?) {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressStep, 0, 0)

        typedArray?.apply {
            // No attribute value is read here. This call runs before any drawable field is
            // assigned, so the marker starts with a null drawable and a dimmed label.
            setState(ProgressStepState.UPCOMING)

            recycle()
        }
    }

    fun setLabel(label: String) {
        // A blank label collapses the label view
        findViewById<TextView>(R.id.labelTv).layoutParams.height = if (label.isBlank()) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
        findViewById<TextView>(R.id.labelTv).text = label
    }

    /**
     * Each branch sets both the label alpha and the marker image, so calling it again after
     * changing a drawable field refreshes the marker.
     */
    fun setState(state: ProgressStepState) {
        when (state) {
            ProgressStepState.COMPLETED -> {
                findViewById<TextView>(R.id.labelTv).alpha = selectedAlpha
                findViewById<ImageView>(R.id.progressMarker).setImageDrawable(completedDrawable)
            }
            ProgressStepState.CURRENT -> {
                findViewById<TextView>(R.id.labelTv).alpha = selectedAlpha
                findViewById<ImageView>(R.id.progressMarker).setImageDrawable(currentDrawable)
            }
            ProgressStepState.UPCOMING -> {
                findViewById<TextView>(R.id.labelTv).alpha = unselectedAlpha
                findViewById<ImageView>(R.id.progressMarker).setImageDrawable(upcomingDrawable)
            }
        }
    }
}

/*
 * SeekBar that draws the current progress value above its thumb and the range ends beneath the
 * track. Paint colors and text size come from styled attributes at construction. Each onDraw lets
 * SeekBar draw first and then paints the text on top.
 */
package com.beldetor.MindShift.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.beldetor.MindShift.R

class MindShiftSlider(context: Context, attributeSet: AttributeSet) :
    SeekBar(context, attributeSet) {

    private val minProgress = "0"
    /**
     * Captured once, after the SeekBar constructor has applied its max, so a later change to max
     * is not reflected in this label.
     */
    private val maxProgress = this.max.toString()

    private val seekBarHintPaint = TextPaint()
    private val minMaxPaint = TextPaint()

    init {
        setupAttributes(attributeSet)
        seekBarHintPaint.textAlign = Paint.Align.CENTER
        // Uses the start padding on all four sides to leave room for text above and below the
        // track.
        setPadding(paddingStart, paddingStart, paddingStart, paddingStart)
    }

    private fun setupAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MindShiftSlider, 0, 0)

        typedArray?.let {
            val defaultColor = ContextCompat.getColor(context, R.color.black)
            val defaultSize = 0f

            val increaseColor = typedArray.getColor(0, defaultColor)
            val textSize = typedArray.getDimension(1, defaultSize)

            typedArray.recycle()

            minMaxPaint.apply {
                // The end labels always use the default black, and only the hint takes the
                // attribute color.
                color = defaultColor
                this.textSize = textSize
            }

            seekBarHintPaint.apply {
                color = increaseColor
                this.textSize = textSize
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawHint(canvas)
        drawMinMax(canvas)
    }

    private fun drawHint(canvas: Canvas?) {
        val thumbX = thumb.bounds.exactCenterX()

        // Measure text height to specify y
        val textBounds = Rect()
        seekBarHintPaint.getTextBounds(this.progress.toString(), 0, this.progress.toString().length, textBounds)
        val textHeight = textBounds.height()
        // Example: a height of 100, a thumb center y of 20 and a text height of 12 give a baseline
        // at 50 + 20 - 12 = 58.
        val textY = (this.height / 2f) + thumb.bounds.exactCenterY() - textHeight

        canvas?.drawText(this.progress.toString(), thumbX, textY, seekBarHintPaint)
    }

    private fun drawMinMax(canvas: Canvas?) {
        val minMaxY = this.height.toFloat()
        val xMin = 0f + paddingStart
        // Right-aligns the max label to the end padding. For example, width 500, paddingEnd 20 and
        // a label 24 wide give x = 456.
        val xMax = this.width - paddingEnd - minMaxPaint.measureText(maxProgress)

        canvas?.drawText(minProgress, xMin, minMaxY, minMaxPaint)
        canvas?.drawText(maxProgress, xMax, minMaxY, minMaxPaint)
    }
}

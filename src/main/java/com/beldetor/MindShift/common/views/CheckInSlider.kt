package com.beldetor.MindShift.common.views

import android.content.Context
import android.util.AttributeSet
import me.tankery.lib.circularseekbar.CircularSeekBar

/**
 * The home screen's mood dial: progress runs from 0 to 4, one step per mood.
 */
class CheckInSlider(context: Context, attrs: AttributeSet) : CircularSeekBar(context, attrs) {
    init {
        max = 4f
    }
}

/*
 * View helpers for visibility and enabled state, a one-shot callback after the first real
 * measurement, and page indicator dots kept as ImageView children of a LinearLayout.
 */
package com.beldetor.MindShift.common.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import com.beldetor.MindShift.R

fun View.hide() { this.visibility = View.GONE }

fun View.show() { this.visibility = View.VISIBLE }

fun View.toggleVisibility(statement: Boolean) {
	if (statement) {
		show()
	} else {
		hide()
	}
}

fun View.invisible(){
	this.visibility = View.INVISIBLE
}

fun View.disable(){
	// Disabled views are dimmed to 65% opacity; enable restores full opacity.
	this.alpha = 0.65f
	this.isEnabled = false
}

fun View.enable(){
	this.alpha = 1f
	this.isEnabled = true
}

inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
	viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
		override fun onGlobalLayout() {
			// Layout passes with zero width or height are ignored; the listener removes itself
			// before running f, so f runs only once.
			if (measuredWidth > 0 && measuredHeight > 0) {
				viewTreeObserver.removeOnGlobalLayoutListener(this)
				f()
			}
		}
	})
}

/**
 * Adds or removes indicator dots until there are [count]. The highlight always resets to the
 * first dot, whatever card is centred.
 */
fun LinearLayout.setIndicatorDotCount(count: Int) {
	val inflater = LayoutInflater.from(context)
	while (childCount != count) {
		if (childCount < count) {
			addView(inflater.inflate(R.layout.indicator_dot, this, false))
		} else {
			removeViewAt(0)
		}
	}
	highlightIndicatorDot()
}

/**
 * Every child must be an ImageView; a position outside 0 until childCount leaves every dot
 * inactive.
 */
fun LinearLayout.highlightIndicatorDot(position: Int = 0) {
	(0 until childCount).forEach { i ->
		(getChildAt(i) as ImageView).setImageResource(
			if (i == position) R.drawable.page_indicator_dot_active
			else R.drawable.page_indicator_dot_inactive
		)
	}
}

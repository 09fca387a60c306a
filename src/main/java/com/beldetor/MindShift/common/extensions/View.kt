package com.beldetor.MindShift.common.extensions

import android.view.View
import android.view.ViewTreeObserver

fun View.hide() { this.visibility = View.GONE }

fun View.show() { this.visibility = View.VISIBLE }

/**
 * False uses GONE, so the view gives up its layout space.
 */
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
			// The listener stays attached until the view has a nonzero size, then is removed
			// before f runs, so f runs once.
			if (measuredWidth > 0 && measuredHeight > 0) {
				viewTreeObserver.removeOnGlobalLayoutListener(this)
				f()
			}
		}
	})
}

/*
 * Gives a listener the first chance to handle a tapped URLSpan's URL, and falls back to the
 * default link handling when the listener returns false.
 */
package com.beldetor.MindShift.common.utils

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

class InternalLinkMovementMethod(private val linkClickedListener: OnLinkClickedListener) : LinkMovementMethod() {

    /**
     * Returning true consumes the tap, and the default link action is skipped.
     */
    fun interface OnLinkClickedListener {
        fun onLinkClicked(url: String) : Boolean
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent) : Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP) {
            var x = event.x.toInt()
            var y = event.y.toInt()

            // Converts the touch point from view coordinates into text layout coordinates: padding
            // is subtracted and scroll offsets are added. This lets the line and character offset
            // under the finger be looked up.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            // Finds the link spans covering the character under the touch; if several overlap,
            // only the first is used.
            val links = buffer.getSpans(off, off, URLSpan::class.java)
            if (links.isNotEmpty()) {
                val link = links[0]
                val url = link.url
                val interceptedRequest = linkClickedListener.onLinkClicked(url)
                if (!interceptedRequest) {
                    // Call the original method if we didn't handle it
                    return super.onTouchEvent(widget, buffer, event)
                }
                // The click was handled by our listener. Return true
                return true
            }
        }
        // Other touch actions, and taps that hit no link, get the default behaviour.
        return super.onTouchEvent(widget, buffer, event)
    }
}

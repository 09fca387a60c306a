/*
 * TextView helpers that style parts of the text with spans and put the result back as the view's
 * text. They apply a clickable coloured bold part, a bold part, or colour over given index ranges.
 * For a named part, only its first occurrence is styled.
 */
package com.beldetor.MindShift.common.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.beldetor.MindShift.R

/**
 * The default textSpannable requires the current text to already be a SpannableString; otherwise
 * the cast throws.
 */
fun TextView.setSpannableClickableMessage(
	textSpannable: Spannable = (text as SpannableString),
	clickablePart: String,
	@ColorInt colorInt: Int = ContextCompat.getColor(context, R.color.colorPrimary),
	action: () -> Unit
) {

	val runnable = object : ClickableSpan() {
		override fun onClick(widget: View) {
			action()
		}
	}

	val colorSpan = ForegroundColorSpan(colorInt)
	val start = textSpannable.indexOf(clickablePart)
	val end = start + clickablePart.length

	textSpannable.setSpan(runnable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
	textSpannable.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
	textSpannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

	text = textSpannable
	// Without LinkMovementMethod, the ClickableSpan would not receive taps.
	movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.addSpannableBold(
	textSpannable: Spannable = SpannableString.valueOf(text),
	boldPart: String
) {

	val boldStyle = StyleSpan(Typeface.BOLD)
	val start = textSpannable.indexOf(boldPart)
	val end = start + boldPart.length

	textSpannable.setSpan(boldStyle, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

	text = textSpannable
}

fun TextView.setColorSpannable(
	content: String,
	@ColorInt color: Int,
	startEndIndexes: List<Pair<Int, Int>>
) {
	// Each pair is a start-inclusive, end-exclusive range into content; for example, (0, 3)
	// colours the first three characters.
	val spannedString = SpannableString(content)

	for (i in startEndIndexes) {
		spannedString.setSpan(
			ForegroundColorSpan(color),
			i.first,
			i.second,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)
	}

	text = spannedString
}

package com.beldetor.MindShift.common.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Patterns

fun String?.isValidEmail(): Boolean =
	!this.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * Whitespace counts toward the six-character minimum once the string is not blank.
 */
fun String?.isValidPassword(): Boolean =
	!this.isNullOrBlank() && this.length >= 6

fun String.emboldenKeyWords(keywords: Array<String>, noRepeats: Boolean = false): SpannableStringBuilder {
	val str = this
	val wordToSpan: Spannable = SpannableStringBuilder(str)
	for (ofe in keywords) {
		var ofeLocation = str.indexOf(ofe)
		val ofeLength = ofe.length
		if (!noRepeats) {
			while (ofeLocation >= 0) {
				// INCLUSIVE_INCLUSIVE also bolds text later inserted at either edge.
				wordToSpan.setSpan(
					StyleSpan(Typeface.BOLD),
					ofeLocation,
					ofeLocation + ofeLength,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE
				)
				// The search resumes after the match, so overlaps are skipped: "aa" in "aaa" bolds
				// only 0 to 2.
				ofeLocation = str.indexOf(ofe, ofeLocation + ofeLength)
			}
		} else if (ofeLocation >= 0) {
			wordToSpan.setSpan(
				StyleSpan(Typeface.BOLD),
				ofeLocation,
				ofeLocation + ofeLength,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE
			)
		}
	}
	return wordToSpan as SpannableStringBuilder
}

fun String.toBoldedHtml(): String {
	return "<b>$this</b>"
}

/**
 * Uses the default locale, turning "hELLO" into "Hello".
 */
fun String.toCamelCase(): String =
	this.toLowerCase().capitalize()

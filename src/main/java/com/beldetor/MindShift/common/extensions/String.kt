/*
 * String helpers for validating credentials and for bold or case formatting of text.
 */
package com.beldetor.MindShift.common.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Patterns
import com.beldetor.MindShift.common.Constants

fun String?.isValidEmail(): Boolean =
	!this.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun String?.isValidPassword(): Boolean =
	!this.isNullOrBlank() && this.length >= Constants.MINIMUM_PASSWORD_LENGTH

fun String.emboldenKeyWords(keywords: Array<String>, noRepeats: Boolean = false): SpannableStringBuilder {
	val wordToSpan = SpannableStringBuilder(this)
	for (keyword in keywords) {
		// Matches are searched in the original string, and the builder starts with the same
		// characters, so the indices line up.
		var keywordStart = indexOf(keyword)
		val keywordLength = keyword.length
		if (!noRepeats) {
			while (keywordStart >= 0) {
				wordToSpan.setSpan(
					StyleSpan(Typeface.BOLD),
					keywordStart,
					keywordStart + keywordLength,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE
				)
				// The search resumes after the previous match, so overlaps are skipped: keyword
				// "aa" in "aaaa" bolds 0-2 and 2-4, but in "aaa" only 0-2.
				keywordStart = indexOf(keyword, keywordStart + keywordLength)
			}
		} else if (keywordStart >= 0) {
			wordToSpan.setSpan(
				StyleSpan(Typeface.BOLD),
				keywordStart,
				keywordStart + keywordLength,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE
			)
		}
	}
	return wordToSpan
}

fun String.toBoldedHtml(): String {
	return "<b>$this</b>"
}

/**
 * Lowercases the whole string, then uppercases the first letter; for example, "hELLO wORLD"
 * becomes "Hello world".
 */
fun String.toCamelCase(): String =
	this.toLowerCase().capitalize()

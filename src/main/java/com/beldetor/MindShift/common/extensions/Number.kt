package com.beldetor.MindShift.common.extensions

import android.content.Context
import android.util.TypedValue

/**
 * 1 for true and 0 for false, the form Parse cloud parameters take.
 */
fun Boolean.toInt(): Int = if (this) 1 else 0

fun Int.isEven(): Boolean = this % 2 == 0

/**
 * This many dp in pixels on the context's screen.
 */
fun Float.toDp(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics).toInt()

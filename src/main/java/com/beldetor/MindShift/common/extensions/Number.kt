package com.beldetor.MindShift.common.extensions

/**
 * 1 for true and 0 for false, the form Parse cloud parameters take.
 */
fun Boolean.toInt(): Int = if (this) 1 else 0

fun Int.isEven(): Boolean = this % 2 == 0

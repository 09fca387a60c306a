/*
 * Sealed base for the app's errors; it extends Throwable rather than Exception and passes its
 * message and cause upward.
 */
package com.beldetor.MindShift.common.exceptions

sealed class MindShiftException(message: String? = null, cause: Throwable? = null) :
    Throwable(message, cause)

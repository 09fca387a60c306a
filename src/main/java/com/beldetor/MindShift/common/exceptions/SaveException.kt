/*
 * Wraps the exception from a failed save, reusing its message and keeping it as the cause.
 */
package com.beldetor.MindShift.common.exceptions

class SaveException(exception: Exception) : MindShiftException(exception.message, exception)

/*
 * Wraps the exception from a failed delete, reusing its message and keeping it as the cause.
 */
package com.beldetor.MindShift.common.exceptions

class DeleteException(exception: Exception) : MindShiftException(exception.message, exception)

/*
 * Error with a fixed message for a missing network connection.
 */
package com.beldetor.MindShift.common.exceptions

class NoNetworkException : MindShiftException() {
    override val message = "No Network Connection"
}

/*
 * Error with a fixed message for an expired authentication token.
 */
package com.beldetor.MindShift.common.exceptions

class TokenExpiredException : MindShiftException() {
    override val message = "Authentication Token Expired"
}

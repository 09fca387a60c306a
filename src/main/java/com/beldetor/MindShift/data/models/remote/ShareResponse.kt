/*
 * Immutable holder for one encodedString value, with no behavior of its own.
 */
package com.beldetor.MindShift.data.models.remote

class ShareResponse(
    val encodedString: String
) {
}

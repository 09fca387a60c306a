/*
 * Plain immutable value pairing a remote objectId with one challenge's completion count and last
 * completion date.
 */
package com.beldetor.MindShift.data.models.remote

import java.util.Date

data class ParseComfortZoneChallenge(
    val objectId: String,
    val categoryId: Int,
    val challengeId: Int,
    val lastCompletedDate: Date,
    val completedCount: Int
) {
}

/*
 * A single comfort zone challenge read by Gson, paired with a mutable state that starts as
 * NeverAttempted.
 */
package com.beldetor.MindShift.data.models.local.comfortzone

import com.google.gson.annotations.SerializedName

class ComfortZoneChallenge (
        @SerializedName("challenge_id")
        val id:Int,
        @SerializedName("challenge_content")
        val content: String,
        var state: ComfortZoneChallengeState = ComfortZoneChallengeState.NeverAttempted
) {
    /**
     * Only PreviouslyAttempted carries a count, so NeverAttempted yields 0.
     */
    fun timesCompleted(): Int =
        (state as? ComfortZoneChallengeState.PreviouslyAttempted)?.completedCount ?: 0

    companion object {
        /**
         * Used by getInitialCard as the id of a card built in code rather than read from JSON.
         */
        const val INITIAL_CARD_ID = -1

        fun getInitialCard(content: String): ComfortZoneChallenge {
            return ComfortZoneChallenge(INITIAL_CARD_ID, content)
        }
    }
}

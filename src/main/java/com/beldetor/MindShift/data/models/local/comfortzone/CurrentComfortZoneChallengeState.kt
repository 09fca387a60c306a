/*
 * Sealed states for the user's active challenge: first use, none active, or one challenge together
 * with its category.
 */
package com.beldetor.MindShift.data.models.local.comfortzone

sealed class CurrentComfortZoneChallengeState {
    object FirstUse : CurrentComfortZoneChallengeState()
    object NoCurrentChallenge : CurrentComfortZoneChallengeState()
    class CurrentChallenge(
            val challenge : ComfortZoneChallenge,
            val category : ComfortZoneCategory
    ) : CurrentComfortZoneChallengeState()
}

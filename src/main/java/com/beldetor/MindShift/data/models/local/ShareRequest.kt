/*
 * Holds share flags for six tools plus start and end values. It exposes them as a key-value map,
 * as a count of days and as a readable list of tool names.
 */
package com.beldetor.MindShift.data.models.local

import com.beldetor.MindShift.common.extensions.toInt
import org.threeten.bp.Duration

class ShareRequest(
    private val includeThougtJournal: Boolean = false,
    private val includeBeliefExperiments: Boolean = false,
    private val includeComfortZoneChallenges: Boolean = false,
    private val includeFacingFears: Boolean = false,
    private val includeGoals: Boolean = false,
    private val includeCheckIns: Boolean = false,
    private val startDate: Long,
    private val endDate: Long
) {
    /**
     * Each flag becomes a number through the toInt extension, while start and end pass through
     * unchanged.
     */
    fun getHashMap(): HashMap<String, Any> {
        return hashMapOf(
            "thoughtJournal" to includeThougtJournal.toInt(),
            "beliefExperiments" to includeBeliefExperiments.toInt(),
            "comfortZoneChallenges" to includeComfortZoneChallenges.toInt(),
            "facingFears" to includeFacingFears.toInt(),
            "goals" to includeGoals.toInt(),
            "checkIn" to includeCheckIns.toInt(),
            "start" to startDate,
            "end" to endDate
        )
    }

    /**
     * Treats the two values as seconds and truncates to whole days. For example, 172800 seconds
     * apart gives 2, 86399 gives 0, and an end before the start gives a negative count.
     */
    val numDays: Int
        get() = Duration.ofSeconds(endDate - startDate).toDays().toInt()
    /**
     * Names appear in a fixed order joined by ", ": goals plus check-ins give "Goals, Check-In",
     * and with no flags set the result is empty.
     */
    val sharedTools: String
        get() {
            val sharedTools = arrayListOf<String>()
            if (includeThougtJournal) sharedTools.add("Thought Journal")
            if (includeBeliefExperiments) sharedTools.add("Belief Experiments")
            if (includeComfortZoneChallenges) sharedTools.add("Comfort Zone Challenges")
            if (includeFacingFears) sharedTools.add("Facing Fears")
            if (includeGoals) sharedTools.add("Goals")
            if (includeCheckIns) sharedTools.add("Check-In")
            return sharedTools.joinToString(", ")
        }
}

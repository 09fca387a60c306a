/*
 * Sealed states for a challenge: either never tried, or tried before, with a record id, last
 * completion time, completion count and category.
 */
package com.beldetor.MindShift.data.models.local.comfortzone

import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import java.util.Date

sealed class ComfortZoneChallengeState{
    object NeverAttempted : ComfortZoneChallengeState()
    class PreviouslyAttempted (
            val objectId : String,
            val lastCompletedDate : Date,
            val completedCount : Int,
            val simpleCategory: ComfortZoneCategory
    ) : ComfortZoneChallengeState() {

       /**
        * Lazy, so the Date is converted in the system default zone once, on first access, and that
        * result is reused afterwards.
        */
       private val localDateTime : LocalDateTime by lazy {
           LocalDateTime.ofInstant(DateTimeUtils.toInstant(lastCompletedDate), ZoneId.systemDefault())
       }
        val lastCompletedDateString: String get() {
            // Uses the same day, month, day-of-month and year pattern as
            // SavedBeliefExperiment.dateString.
            val formatter = DateTimeFormatter.ofPattern("EEEE',' MMMM d',' yyyy")
           return  formatter.format(localDateTime)
        }
    }
}

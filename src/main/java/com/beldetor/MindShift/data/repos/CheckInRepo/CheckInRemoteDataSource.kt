/*
 * Saves, updates, deletes and reads check-in records in the remote "CheckIns" class through the
 * Parse SDK. Each callback-based background call is wrapped in an RxJava Observable or
 * Completable. Both saves end with a read: a new check-in is fetched back by user and timestamp,
 * and an edited one by objectId, so callers receive a SavedCheckIn mapped by ParseMapper. Save and
 * delete failures are wrapped in SaveException or DeleteException, while reads pass the raw error
 * on. Network calls start only on subscription, but the date windows for the two ranged reads are
 * fixed when the method is called.
 */
package com.beldetor.MindShift.data.repos.CheckInRepo

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.DeleteException
import com.beldetor.MindShift.common.exceptions.ItemNotFoundException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.DraftCheckIn
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import io.reactivex.Completable
import io.reactivex.Observable
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit

object CheckInRemoteDataSource : CheckInDataSource {
    /**
     * Number of days subtracted from the start of the current UTC day to get the lower bound used
     * by getPastFifteenDaysCheckIns.
     */
    const val CHECK_IN_SUMMARY_PERIOD_IN_DAYS = 15L

    /**
     * The saved epoch-second timestamp doubles as the lookup key: flatMap hands it to getCheckIn,
     * which matches on the current user and that exact second. If the same user saved twice within
     * one second, both records would match and the first result is returned.
     */
    override fun saveCheckIn(draft: DraftCheckIn): Observable<SavedCheckIn> {
        return Observable.create<Long> { emitter ->
            try {
                val currentInstant = Instant.now()
                // epochSecond drops the fraction, so an instant 0.7 s past second N is stored as
                // N, and getCheckIn must search for N.
                val epochSeconds = currentInstant.epochSecond

                val checkInObject = ParseObject("CheckIns")
                checkInObject.put("user", ParseUser.getCurrentUser())
                checkInObject.put("timestamp", epochSeconds)
                checkInObject.put("moodLevel", draft.moodLevel)
                checkInObject.put("anxietyLevel", draft.anxietyLevel)
                checkInObject.put("comments", draft.comments)
                checkInObject.put("symptoms", draft.symptoms)
                // The callback runs later, after the save finishes, so the success and failure
                // signals come from here rather than from the surrounding try.
                checkInObject.saveInBackground { e ->
                    if (e == null) {
                        emitter.onNext(epochSeconds)
                        emitter.onComplete()
                    } else {
                        emitter.onError(SaveException(e))
                    }
                }
            } catch (e: Exception) {
                // Only exceptions thrown while building or starting the save reach this block. The
                // isDisposed check stops an error from going to a subscriber that has already
                // left.
                if (!emitter.isDisposed) {
                    emitter.onError(SaveException(e))
                }
            }
        }.flatMap { timestamp ->
            getCheckIn(timestamp)
        }
    }

    /**
     * Only anxietyLevel, comments and symptoms are copied onto the fetched object, so moodLevel
     * and timestamp keep their remote values. After the save, the record is re-read by objectId,
     * so the result reflects the stored copy.
     */
    override fun saveCheckIn(updatedCheckIn: SavedCheckIn): Observable<SavedCheckIn> {
        return Observable.create<String> { emitter ->
            try {

                //query checkin using id
                val query = ParseQuery.getQuery<ParseObject>("CheckIns")
                // A failed lookup is reported as SaveException, because the update cannot go ahead
                // without the fetched object.
                query.getInBackground(updatedCheckIn.objectId) { parseObject, error ->
                    if (error != null) {
                        emitter.onError(SaveException(error))
                    }
                    else {
                        //update values
                        parseObject.put("anxietyLevel", updatedCheckIn.anxietyLevel)
                        parseObject.put("comments", updatedCheckIn.comments)
                        parseObject.put("symptoms", updatedCheckIn.symptoms)
                        //save to remote
                        parseObject.saveInBackground { e ->
                            if (e == null) {
                                emitter.onNext(updatedCheckIn.objectId)
                                emitter.onComplete()
                            } else {
                                emitter.onError(SaveException(e))
                            }
                        }
                    }

                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(SaveException(e))
                }
            }
        }.flatMap { checkInId ->
            getCheckInById(checkInId)
        }
    }

    /**
     * Takes two round trips: fetch by objectId, then delete that object. onComplete is signalled
     * only when the delete callback reports no error.
     */
    override  fun deleteCheckIn(checkIn: SavedCheckIn): Completable {
        return Completable.create { emitter ->
            try {
                val query = ParseQuery.getQuery<ParseObject>("CheckIns")
                query.getInBackground(checkIn.objectId) { parseObject, error ->
                    if(error != null){
                        emitter.onError(DeleteException(error))
                    }
                    else{
                        parseObject.deleteInBackground{
                            if (it == null) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(DeleteException(it))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed){
                    emitter.onError(DeleteException(e))
                }
            }
        }
    }

    /**
     * Uses a find filtered on objectId, so a missing id yields an empty list. That empty case
     * becomes ItemNotFoundException("CheckIn"), while query failures are passed on unwrapped.
     */
    override fun getCheckInById(checkInId: String): Observable<SavedCheckIn> {
        return Observable.create { emitter ->
            try {
                ParseQuery.getQuery<ParseObject>("CheckIns").apply {
                    whereEqualTo("objectId", checkInId)
                }.findInBackground { objects, error ->
                    if (error != null) {
                        emitter.onError(error)
                    } else {
                        val item = objects.firstOrNull()
                        if (item == null) {
                            emitter.onError(ItemNotFoundException("CheckIn"))
                        } else {
                            emitter.onNext(ParseMapper.createCheckInFromParse(objects.first()))
                            emitter.onComplete()
                        }
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * We're passing the timestamp for beginning of today's date to filter for Check Ins within the past 15 days.
     */
    override fun getPastFifteenDaysCheckIns(): Observable<List<SavedCheckIn>> {
        // truncatedTo(DAYS) on an Instant cuts to UTC midnight, not local midnight. For example,
        // at 14:00 UTC on day D the bound is 00:00 UTC on day D-15. Because the query uses
        // whereGreaterThan, a record at exactly that second is excluded.
        val windowStart = Instant.now()
            .truncatedTo(ChronoUnit.DAYS)
            .minus(CHECK_IN_SUMMARY_PERIOD_IN_DAYS, ChronoUnit.DAYS)
        val timestamp = windowStart.epochSecond
        return Observable.create { emitter ->
            try {
                // No user constraint is added here, unlike getCheckIn. Newest records come first
                // because of the descending order on timestamp.
                ParseQuery.getQuery<ParseObject>("CheckIns").apply {
                    whereGreaterThan("timestamp", timestamp)
                    orderByDescending("timestamp")
                }.findInBackground { objects, error ->
                    if (error != null) {
                        emitter.onError(error)
                    } else {
                        val item = objects.firstOrNull()
                        // An empty result completes normally with an empty list, so subscribers do
                        // not need to handle a not-found error for this read.
                        if (item == null) {
                            //empty list of checkins but this is not an error condition
                            emitter.onNext(listOf())
                            emitter.onComplete()
                        } else {
                            emitter.onNext(objects.map { ParseMapper.createCheckInFromParse(it) })
                            emitter.onComplete()
                        }
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun getCheckInsBeforeDate(timestamp: Int): Observable<List<SavedCheckIn>> {
        return Observable.error(NotImplementedError())
    }

    /**
     * Private helper for the first saveCheckIn. It matches both the current user and the exact
     * timestamp that was just written, and reports ItemNotFoundException if nothing matches.
     */
    private fun getCheckIn(timestamp: Long): Observable<SavedCheckIn> {
        return Observable.create { emitter ->
            try {
                ParseQuery.getQuery<ParseObject>("CheckIns").apply {
                    whereEqualTo("user", ParseUser.getCurrentUser())
                    whereEqualTo("timestamp", timestamp)
                }.findInBackground { objects, error ->
                    if (error != null) {
                        emitter.onError(error)
                    } else {
                        val item = objects.firstOrNull()
                        if (item == null) {
                            emitter.onError(ItemNotFoundException("CheckIn"))
                        } else {
                            emitter.onNext(ParseMapper.createCheckInFromParse(objects.first()))
                            emitter.onComplete()
                        }
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Emits Uninitialized as soon as a subscriber arrives, then either LimitReached or
     * LimitNotReached once the count returns, then completes. On a query error the stream ends
     * after Uninitialized.
     */
    override fun getCheckinLimitState(): Observable<CustomEntryLimit> {
        // The window starts at midnight of the user's own day, in the device's zone.
        val startOfToday = LocalDate.now()
            .atStartOfDay(ZoneId.systemDefault())
            .toEpochSecond()

        // startOfToday is captured when the method is called. A subscription made after the next
        // midnight still counts from the earlier day's start.
        return Observable.create { emitter ->
            emitter.onNext(CustomEntryLimit.Uninitialized)
            try {
                ParseQuery.getQuery<ParseObject>("CheckIns").apply {
                    // The comparison is strict, so a check-in stamped exactly at local midnight is
                    // not counted. No user constraint is added here either.
                    whereGreaterThan("timestamp", startOfToday)
                }.findInBackground { objects, error ->
                    if (error != null) {
                        emitter.onError(error)
                    } else {

                        // The size is compared against the constant with >=. If MAX_DAILY_CHECKINS
                        // is N, then N or more matching records give LimitReached and N-1 give
                        // LimitNotReached.
                        if(objects.size >= Constants.MAX_DAILY_CHECKINS){
                            emitter.onNext(CustomEntryLimit.LimitReached)
                        }
                        else{
                            emitter.onNext(CustomEntryLimit.LimitNotReached)
                        }
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }
}

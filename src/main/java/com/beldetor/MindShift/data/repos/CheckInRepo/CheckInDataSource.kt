/*
 * Declares the check-in operations as RxJava streams: saving a draft or an edited record each
 * yield the stored SavedCheckIn, lookups yield one record or a list, and deletion signals only
 * completion or error.
 */
package com.beldetor.MindShift.data.repos.CheckInRepo

import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.DraftCheckIn
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import io.reactivex.Completable
import io.reactivex.Observable

interface CheckInDataSource {

  fun saveCheckIn(draft: DraftCheckIn): Observable<SavedCheckIn>

  fun saveCheckIn(updatedCheckIn: SavedCheckIn): Observable<SavedCheckIn>

  fun getCheckInById(checkInId: String): Observable<SavedCheckIn>

  fun getPastFifteenDaysCheckIns(): Observable<List<SavedCheckIn>>

  fun getCheckInsBeforeDate(timestamp: Int): Observable<List<SavedCheckIn>>

  fun getCheckinLimitState(): Observable<CustomEntryLimit>

  fun deleteCheckIn(checkIn: SavedCheckIn): Completable
}

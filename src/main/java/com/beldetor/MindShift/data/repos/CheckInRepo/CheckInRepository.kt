/*
 * Exposes the check-in operations through one object that forwards every call unchanged to the
 * data source given at construction. It returns that source's streams as they are, so any
 * threading, caching or error handling comes from the source.
 */
package com.beldetor.MindShift.data.repos.CheckInRepo

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.DraftCheckIn
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The constructor is private, so outside code gets an instance through the companion, which is
 * built from this constructor's reference.
 */
class CheckInRepository private constructor(

    private var remoteDataSource: CheckInDataSource

) : CheckInDataSource {
  override fun saveCheckIn(draft: DraftCheckIn): Observable<SavedCheckIn> {
    return remoteDataSource.saveCheckIn(draft)
  }

  override fun saveCheckIn(updatedCheckIn: SavedCheckIn): Observable<SavedCheckIn> {
    return remoteDataSource.saveCheckIn(updatedCheckIn)
  }

  override fun getCheckInById(checkInId: String): Observable<SavedCheckIn> {
    return remoteDataSource.getCheckInById(checkInId)
  }

  override fun getPastFifteenDaysCheckIns(): Observable<List<SavedCheckIn>> {
    return remoteDataSource.getPastFifteenDaysCheckIns()
  }

  override fun getCheckInsBeforeDate(timestamp: Int): Observable<List<SavedCheckIn>> {
    return remoteDataSource.getCheckInsBeforeDate(timestamp)
  }

  override fun getCheckinLimitState(): Observable<CustomEntryLimit> {
    return remoteDataSource.getCheckinLimitState()
  }

  override fun deleteCheckIn(checkIn: SavedCheckIn): Completable {
    return remoteDataSource.deleteCheckIn(checkIn)
  }

  /**
   * The type arguments pair the repository with the CheckInDataSource it is created from.
   */
  companion object : SingleParamSingletonHolder<CheckInRepository, CheckInDataSource>(
      ::CheckInRepository)
}

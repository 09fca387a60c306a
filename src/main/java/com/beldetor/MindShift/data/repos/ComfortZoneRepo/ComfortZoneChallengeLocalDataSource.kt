/*
 * Loads comfort zone challenge categories from a bundled raw JSON resource and keeps the parsed
 * list in memory, so later calls skip the resource.
 */
package com.beldetor.MindShift.data.repos.ComfortZoneRepo

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneCategories
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneCategory
import io.reactivex.Observable

class ComfortZoneChallengeLocalDataSource(private val resourceReader: JSONResourceReader) :
    ComfortZoneChallengeDataSource {

  /**
   * Null until a stream from getCategories emits, since it is filled in doOnNext.
   */
  private var cachedCategories: List<ComfortZoneCategory>? = null

  fun getCategories(): Observable<List<ComfortZoneCategory>> {
    cachedCategories?.let {
      return Observable.just(it)
    }
    // Parsing runs at call time, but the cache is set only when this stream is subscribed, so an
    // unsubscribed call parses without caching.
    return Observable.just(
        resourceReader.convertJsonToClass(R.raw.comfort_zone_challenges,
            ComfortZoneCategories::class.java).categories).doOnNext { cachedCategories = it }
  }

  companion object : SingleParamSingletonHolder<ComfortZoneChallengeLocalDataSource, JSONResourceReader>(
      ::ComfortZoneChallengeLocalDataSource)
}

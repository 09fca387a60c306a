/*
 * Serves chill zone items from a bundled raw JSON resource, parsed into ChillZoneContent by the
 * injected reader.
 */
package com.beldetor.MindShift.data.repos.ChillZoneRepo

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.data.models.local.ChillZoneContent
import com.beldetor.MindShift.data.models.local.ChillZoneItem
import io.reactivex.Observable

class ChillZoneLocalDataSource private constructor(private val resourceReader: JSONResourceReader) :
    ChillZoneDataSource {
  override fun getChillZoneItems(): Observable<List<ChillZoneItem>> {
    // The resource is parsed when this method is called, not on subscription, because just takes a
    // ready value, so each call parses again.
    return Observable.just(
        resourceReader.convertJsonToClass(
            R.raw.chill_zone_audio, ChillZoneContent::class.java).list
    )
  }

  companion object : SingleParamSingletonHolder<ChillZoneLocalDataSource, JSONResourceReader>(
      ::ChillZoneLocalDataSource)
}

/*
 * Supplies the chill zone items as one list on an RxJava stream.
 */
package com.beldetor.MindShift.data.repos.ChillZoneRepo

import com.beldetor.MindShift.data.models.local.ChillZoneItem
import io.reactivex.Observable

interface ChillZoneDataSource {
  fun getChillZoneItems(): Observable<List<ChillZoneItem>>
}

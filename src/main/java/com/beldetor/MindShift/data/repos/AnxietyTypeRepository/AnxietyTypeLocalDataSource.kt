/*
 * Reads anxiety types from a bundled raw JSON resource and keeps them in memory. getAnxietyTypes
 * serves the cached list when it has items; otherwise it parses the resource again. getAnxietyType
 * is built on getAnxietyTypes, so it uses the same cache.
 */
package com.beldetor.MindShift.data.repos.AnxietyTypeRepository

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyTypes

import io.reactivex.Observable

class AnxietyTypeLocalDataSource private constructor(
    private val resourceReader: JSONResourceReader
): AnxietyTypeDataSource {

    /**
     * Stays empty until a parsed list has been emitted. A resource that parses to an empty list
     * never fills it, so every call reads the JSON again.
     */
    private var cachedAnxietyTypes: List<AnxietyType> = listOf()

    override fun getAnxietyTypes(): Observable<List<AnxietyType>> {
        // Serve the cached list once loaded; otherwise read the bundled JSON and cache it
        return if (cachedAnxietyTypes.isNotEmpty()) {
            Observable.just(cachedAnxietyTypes)
        } else {
            // Observable.just evaluates its argument at once, so parsing happens during this call,
            // even if nobody subscribes; the cache is filled only when a subscriber receives the
            // item.
            Observable
                .just(resourceReader.convertJsonToClass(R.raw.anxiety_types, AnxietyTypes::class.java).anxietyTypes)
                .doOnNext { cachedAnxietyTypes = it }
        }
    }

    override fun getAnxietyType(id: Int): Observable<AnxietyType> {
        // Emits only the items whose id matches. For ids 1, 2 and 3, asking for 2 emits one item.
        // An unknown id completes with no item rather than an error.
        return getAnxietyTypes().flatMapIterable { it }.filter { it.id == id }
    }

    companion object : SingleParamSingletonHolder<AnxietyTypeLocalDataSource, JSONResourceReader>(::AnxietyTypeLocalDataSource)
}

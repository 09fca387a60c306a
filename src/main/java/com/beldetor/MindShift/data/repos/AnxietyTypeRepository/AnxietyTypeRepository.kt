/*
 * Gives callers anxiety types by forwarding both reads to the source it is built with and
 * returning that source's Observables unchanged. The constructor is private, so instances come
 * from the companion singleton holder.
 */
package com.beldetor.MindShift.data.repos.AnxietyTypeRepository

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType

import io.reactivex.Observable

/**
 * Provides anxiety type data by delegating to its local data source.
 */
class AnxietyTypeRepository private constructor(
    private val localDataSource: AnxietyTypeDataSource
) : AnxietyTypeDataSource {

    override fun getAnxietyTypes(): Observable<List<AnxietyType>> {
        return localDataSource.getAnxietyTypes()
    }

    override fun getAnxietyType(id: Int): Observable<AnxietyType> {
        // An unknown id behaves exactly as the source handles it, with no extra checks here.
        return localDataSource.getAnxietyType(id)
    }

    companion object : SingleParamSingletonHolder<AnxietyTypeRepository, AnxietyTypeDataSource>(::AnxietyTypeRepository)
}

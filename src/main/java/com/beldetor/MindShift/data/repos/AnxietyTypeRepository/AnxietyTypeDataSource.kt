/*
 * Contract for reading anxiety types, either as the full list or as one type by integer id,
 * through Observables.
 */
package com.beldetor.MindShift.data.repos.AnxietyTypeRepository

import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType

import io.reactivex.Observable

interface AnxietyTypeDataSource {

    fun getAnxietyTypes(): Observable<List<AnxietyType>>

    fun getAnxietyType(id: Int): Observable<AnxietyType>
}

/*
 * Declares the fear-ladder operations as RxJava streams, implemented by the local source and by
 * the repository that routes between sources.
 */
package com.beldetor.MindShift.data.repos.FacingFearsRepo

import com.beldetor.MindShift.data.models.local.Fear

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

interface FacingFearsDataSource {
    fun hasCreatedFear(): Observable<Boolean>

    /**
     * Maybe lets a caller receive either one fear or a completion with no value.
     */
    fun getActiveFear(): Maybe<Fear>

    fun getFearById(fearId: String): Observable<Fear>

    fun getCompletedFears(firstFetch: Boolean): Observable<List<Fear>>

    fun getExampleFearLadders(): Observable<List<Fear>>

    fun createFear(draftFear: Fear): Observable<Fear>

    fun updateFearLadder(fear: Fear): Completable

    fun completeFear(fear: Fear): Observable<Fear>

    fun deleteFear(fear: Fear): Observable<Fear>
}

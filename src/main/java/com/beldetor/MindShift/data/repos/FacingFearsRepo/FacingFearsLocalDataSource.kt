/*
 * Supplies bundled example fear ladders parsed from a raw JSON resource, and reports every other
 * fear operation as unsupported through an error stream. It keeps no state beyond the reader given
 * to its constructor.
 */
package com.beldetor.MindShift.data.repos.FacingFearsRepo

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.models.local.FearExamples

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

class FacingFearsLocalDataSource(private val resourceReader: JSONResourceReader) :
    FacingFearsDataSource {
    /**
     * The constructor reference goes to SingleParamSingletonHolder, with the JSONResourceReader as
     * its one parameter.
     */
    companion object : SingleParamSingletonHolder<FacingFearsLocalDataSource, JSONResourceReader>
    (::FacingFearsLocalDataSource)

    /**
     * The resource is parsed when this method is called, not on subscription, because
     * Observable.just takes an already built value; a parse failure escapes the call rather than
     * arriving as onError.
     */
    override fun getExampleFearLadders(): Observable<List<Fear>> {
        return Observable.just(resourceReader.convertJsonToClass(R.raw.example_fears, FearExamples::class.java).examples)
    }

    /**
     * These operations return an error stream instead of throwing, so subscribers get the failure
     * through onError.
     */
    override fun hasCreatedFear(): Observable<Boolean> {
        return Observable.error(UnsupportedOperationException())
    }

    override fun getActiveFear(): Maybe<Fear> {
        return Maybe.error(UnsupportedOperationException())
    }

    override fun getFearById(fearId: String): Observable<Fear> {
        return Observable.error(UnsupportedOperationException())
    }

    override fun getCompletedFears(firstFetch: Boolean): Observable<List<Fear>> {
        return Observable.error(UnsupportedOperationException())
    }

    override fun createFear(draftFear: Fear): Observable<Fear> {
        return Observable.error(UnsupportedOperationException())
    }

    override fun updateFearLadder(fear: Fear): Completable {
        return Completable.error(UnsupportedOperationException())
    }

    override fun completeFear(fear: Fear): Observable<Fear> {
        return Observable.error(UnsupportedOperationException())
    }

    override fun deleteFear(fear: Fear): Observable<Fear> {
        return Observable.error(UnsupportedOperationException())
    }
}

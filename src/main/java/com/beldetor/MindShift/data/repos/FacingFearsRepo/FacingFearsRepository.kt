/*
 * Routes fear operations to two data sources: the example ladders come from the local source and
 * every other call goes straight to the remote one, with no caching or merging of results. Streams
 * are returned unchanged, so emissions and errors pass through exactly as each source produces
 * them.
 */
package com.beldetor.MindShift.data.repos.FacingFearsRepo

import com.beldetor.MindShift.common.DoubleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.Fear

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

class FacingFearsRepository(
        private val localDataSource: FacingFearsDataSource,
        private val remoteDataSource: FacingFearsDataSource
) : FacingFearsDataSource {
    /**
     * The holder is typed with the concrete local and remote classes, while the constructor
     * accepts any FacingFearsDataSource, so other implementations can only be supplied by calling
     * the constructor directly.
     */
    companion object : DoubleParamSingletonHolder<FacingFearsRepository, FacingFearsLocalDataSource, FacingFearsRemoteDataSource>
    (::FacingFearsRepository)

    override fun hasCreatedFear(): Observable<Boolean> {
        return remoteDataSource.hasCreatedFear()
    }

    override fun getActiveFear(): Maybe<Fear> {
        return remoteDataSource.getActiveFear()
    }

    override fun getFearById(fearId: String): Observable<Fear> {
        return remoteDataSource.getFearById(fearId)
    }

    override fun getCompletedFears(firstFetch: Boolean): Observable<List<Fear>> {
        return remoteDataSource.getCompletedFears(firstFetch)
    }

    override fun createFear(draftFear: Fear): Observable<Fear> {
        return remoteDataSource.createFear(draftFear)
    }

    override fun updateFearLadder(fear: Fear): Completable {
        return remoteDataSource.updateFearLadder(fear)
    }

    override fun completeFear(fear: Fear): Observable<Fear> {
        return remoteDataSource.completeFear(fear)
    }

    override fun deleteFear(fear: Fear): Observable<Fear> {
        return remoteDataSource.deleteFear(fear)
    }

    override fun getExampleFearLadders(): Observable<List<Fear>> {
        return localDataSource.getExampleFearLadders()
    }
}

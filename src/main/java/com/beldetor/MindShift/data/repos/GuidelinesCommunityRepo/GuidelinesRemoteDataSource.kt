/*
 * Fetches community guideline rows from a Parse backend and emits the first one, mapped to the
 * local model, as a single-item Observable. Every failure, including an empty result, reaches the
 * subscriber as onError.
 */
package com.beldetor.MindShift.data.repos.GuidelinesCommunityRepo

import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.local.GuidelineCommunity
import com.parse.ParseObject
import com.parse.ParseQuery

import io.reactivex.Observable

class GuidelinesRemoteDataSource : GuidelinesDataSource {
    override fun getGuideline(): Observable<GuidelineCommunity> {
        return Observable.create<GuidelineCommunity> { emitter ->
            try {
                val query = ParseQuery<ParseObject>("CommunityGuideline")
                // Emission happens inside this callback, after the create lambda has already
                // returned.
                query.findInBackground { result, parseException ->
                    if (parseException != null) {
                        emitter.onError(parseException)
                    } else if (result.isEmpty()) {
                        // An empty table becomes an error rather than a completion with no items.
                        emitter.onError(NoSuchElementException("No CommunityGuideline row"))
                    } else {
                        // Only the first row is used, and any further rows are ignored.
                        val guideline = ParseMapper.createGuidelineCommunityFromParse(result.first())
                        emitter.onNext(guideline)
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                // Reports failures raised while the query is being set up, unless the subscriber
                // has already disposed.
                if (!emitter.isDisposed) emitter.onError(e)
            }

        }
    }
}

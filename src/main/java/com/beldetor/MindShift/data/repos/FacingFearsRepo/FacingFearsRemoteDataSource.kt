/*
 * Reads and writes a user's fears as Parse objects of class "Fears". Each asynchronous Parse
 * callback is wrapped in an RxJava Observable, Maybe or Completable that emits once and completes,
 * or errors. The query starts when the stream is subscribed, and its callback pushes the result
 * into the emitter. An exception thrown while building the query reaches onError only if the
 * subscriber is still attached. Creating a fear runs three steps in order: tidy the ladder, save
 * the object, then read back the newest fear. The page counter for completed fears is the only
 * shared state.
 */
package com.beldetor.MindShift.data.repos.FacingFearsRepo

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.DeleteException
import com.beldetor.MindShift.common.exceptions.ItemNotFoundException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.models.local.FearLadderStepState
import com.beldetor.MindShift.data.models.local.FearStep
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import org.threeten.bp.Instant

/**
 * As a singleton, this object keeps one fetchCount for every caller, so all paging of completed
 * fears advances the same counter.
 */
object FacingFearsRemoteDataSource : FacingFearsDataSource {
    /**
     * Page index for getCompletedFears. It is reset by a first fetch and reserved when a page
     * request starts, then handed back if it fails, so a failed page is requested again.
     */
    private var fetchCount = 0

    override fun hasCreatedFear(): Observable<Boolean> {
        return Observable.create {
            try {
                // An empty result comes back as OBJECT_NOT_FOUND. It is treated as an answer
                // rather than an error, and the null parseObject then makes the emitted value
                // false.
                ParseQuery<ParseObject>("Fears")
                    .getFirstInBackground { parseObject: ParseObject?, e: ParseException? ->
                        if (e != null && e.code != ParseException.OBJECT_NOT_FOUND) {
                            it.onError(e)
                            return@getFirstInBackground
                        }
                        it.onNext(parseObject != null)
                        it.onComplete()
                    }
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * A fear counts as active while it has no completedTimeStamp. The Maybe completes empty when
     * none exists. With several matches the query has no ordering, so the first row returned is
     * used.
     */
    override fun getActiveFear(): Maybe<Fear> {
        return Maybe.create {
            try {
                ParseQuery<ParseObject>("Fears").run {
                    whereDoesNotExist("completedTimeStamp")

                    findInBackground { objects, e ->
                        if (e != null) {
                            it.onError(e)
                            return@findInBackground
                        }

                        if(objects.isEmpty()){
                            it.onComplete()
                        } else {
                            it.onSuccess(ParseMapper.createFearFromParse(objects.first()))
                        }
                    }
                }
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }
    }

    override fun getFearById(fearId: String): Observable<Fear> {
        return Observable.create {
            try {
                ParseQuery<ParseObject>("Fears")
                    .getInBackground(fearId, GetCallback { parseObject, e ->
                        if (e != null) {
                            it.onError(ItemNotFoundException("Fear"))
                            return@GetCallback
                        }

                        val fear = ParseMapper.createFearFromParse(parseObject)

                        it.onNext(fear)
                        it.onComplete()
                    })
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * The reset happens when this method is called, but the page is reserved only at subscription.
     * Calling with true and subscribing uses page 0 (skip 0), and the next call with false uses
     * page 1 (skip 10).
     */
    override fun getCompletedFears(firstFetch: Boolean): Observable<List<Fear>> {
        if (firstFetch) {
            fetchCount = 0
        }

        return Observable.create {
            try {
                ParseQuery<ParseObject>("Fears").run {
                    whereExists("completedTimeStamp")
                    // Newest completions come first, so each later page holds older fears.
                    orderByDescending("completedTimeStamp")
                    // Pages hold 10 fears, so after two loaded pages this skips 20. The page is
                    // reserved when the Observable is subscribed, not when getCompletedFears is
                    // called.
                    val page = fetchCount++
                    skip = page * Constants.FEARS_FETCH_LIMIT
                    limit = Constants.FEARS_FETCH_LIMIT

                    findInBackground { objects, e ->
                        if (e != null) {
                            // The page is handed back only if no other request has reserved one
                            // since. For example, if page 1 fails with the count at 2, it returns
                            // to 1. If a later subscription has already moved it to 3, it stays at
                            // 3.
                            if (fetchCount == page + 1) fetchCount = page
                            it.onError(e)
                            return@findInBackground
                        }

                        val completedFears = objects.map { p ->
                            ParseMapper.createFearFromParse(p)
                        }

                        it.onNext(completedFears)
                        it.onComplete()
                    }
                }
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * Saving returns no object, so the result is whatever getNewestFear reads back afterwards.
     * This relies on the just-saved fear being the most recently created one the query can see.
     */
    override fun createFear(draftFear: Fear): Observable<Fear> {
        return formatData(draftFear)
            .flatMap { saveFear(it) }
            .flatMap { getNewestFear() }
    }

    private fun formatData(draftFear: Fear): Observable<Fear> {
        return Observable.create {
            // Empty steps are dropped. The rest are sorted by anxiety level from high to low, with
            // ties ordered by content. Levels 20, 80 and 50 become 80, 50, 20, and the 20 step is
            // enabled. If every step is empty, last() throws, Observable.create turns that into an
            // error, and nothing is saved.
            val orderedLadder = draftFear.ladder
                .asSequence()
                .filter { step -> step.isNotEmpty }
                .sortedWith(compareByDescending<FearStep> { fearStep ->
                    fearStep.anxietyLevel
                }.thenBy { fearStep ->
                    fearStep.content
                }).toList()

            // The step with the lowest anxiety level ends up last and is the one unlocked first
            orderedLadder.last().state = FearLadderStepState.ENABLED.value

            // The draft is changed in place, and that same instance is emitted. Step states other
            // than the last one are left as they came.
            draftFear.ladder = ArrayList(orderedLadder)
            it.onNext(draftFear)
            it.onComplete()
        }
    }

    /**
     * No completedTimeStamp is written, so the new fear is found by getActiveFear. The ladder is
     * stored as JSON produced by the Fear model.
     */
    private fun saveFear(draftFear: Fear): Observable<Boolean> {
        return Observable.create {
            try {
                val fearObject = ParseObject("Fears")
                fearObject.put("user", ParseUser.getCurrentUser())
                fearObject.put("fear", draftFear.fear)
                fearObject.put("fearLadder", draftFear.fearLadderAsJson())
                fearObject.saveInBackground { saveError ->
                    if (saveError == null) {
                        it.onNext(true)
                        it.onComplete()
                    } else {
                        it.onError(saveError)
                    }
                }
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * Results are sorted by creation time, and only the first is mapped. An empty result becomes
     * ItemNotFoundException rather than an empty stream.
     */
    private fun getNewestFear(): Observable<Fear> {
        return Observable.create {
            try {
                ParseQuery<ParseObject>("Fears").run {
                    orderByDescending("createdAt")
                    findInBackground { objects, e ->
                        if (e != null) {
                            it.onError(e)
                            return@findInBackground
                        }

                        objects.firstOrNull()?.let { newestFearParse ->
                            val newestFear = ParseMapper.createFearFromParse(newestFearParse)
                            it.onNext(newestFear)
                            it.onComplete()
                        } ?: it.onError(ItemNotFoundException("Fear"))
                    }
                }
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * The object is fetched first, and only its fearLadder field is replaced, so other stored
     * fields keep their values. Fetch and save failures are both wrapped in SaveException.
     */
    override fun updateFearLadder(fear: Fear): Completable {
        return Completable.create {
            try {
                ParseQuery<ParseObject>("Fears")
                    .getInBackground(fear.id) { parseObject, e ->
                        if (e != null) {
                            it.onError(SaveException(e))
                            return@getInBackground
                        }

                        parseObject.put("fearLadder", fear.fearLadderAsJson())
                        parseObject.saveInBackground { saveError ->
                            if (saveError == null) {
                                it.onComplete()
                            } else {
                                it.onError(SaveException(saveError))
                            }

                        }
                    }
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }
    }

    override fun completeFear(fear: Fear): Observable<Fear> {
        // The time is taken in epoch seconds when this method is called, not when the stream is
        // subscribed.
        val currentTimeSeconds = Instant.now().epochSecond

        return Observable.create {
            try {
                ParseQuery<ParseObject>("Fears")
                    .getInBackground(fear.id) { parseObject, e ->
                        if (e != null) {
                            it.onError(SaveException(e))
                            return@getInBackground
                        }

                        // Setting this field moves the fear out of getActiveFear's results and
                        // into getCompletedFears.
                        parseObject.put("completedTimeStamp", currentTimeSeconds)
                        parseObject.saveInBackground { saveError ->
                            if (saveError == null) {
                                // The emitted fear is mapped from the saved object, so it carries
                                // the new timestamp.
                                it.onNext(ParseMapper.createFearFromParse(parseObject))
                                it.onComplete()
                            } else {
                                it.onError(SaveException(saveError))
                            }
                        }
                    }
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * The emitted value is the fear that was passed in, not a fresh read. Here even an exception
     * while building the query is wrapped in DeleteException.
     */
    override fun deleteFear(fear: Fear): Observable<Fear> {
        return Observable.create<Fear> {
            try {
                ParseQuery<ParseObject>("Fears")
                    .getInBackground(fear.id) { parseObject, e ->
                        if (e != null) {
                            it.onError(DeleteException(e))
                            return@getInBackground
                        }

                        parseObject.deleteInBackground { deleteError ->
                            if (deleteError == null) {
                                it.onNext(fear)
                                it.onComplete()
                            } else {
                                it.onError(DeleteException(deleteError))
                            }
                        }
                    }
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(DeleteException(e))
                }
            }
        }
    }

    /**
     * This source has no example ladders. Subscribing fails at once with
     * UnsupportedOperationException, and no query is made.
     */
    override fun getExampleFearLadders(): Observable<List<Fear>> {
        return Observable.error(UnsupportedOperationException())
    }
}

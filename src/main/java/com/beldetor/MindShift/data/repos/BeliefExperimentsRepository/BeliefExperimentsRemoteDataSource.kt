/*
 * Reads and writes belief experiments kept as Parse objects of class "BeliefExperiments", turning
 * each Parse background call into an RxJava Observable. Most methods build a query inside
 * Observable.create, and the Parse callback later emits either a value mapped through ParseMapper
 * with the caller's categories, or an error. Updates, completion and deletion first fetch the row
 * by id and then save or delete it inside that fetch's callback. The only state kept between calls
 * is fetchCount, the page cursor of getCompletedBeliefExperiments, so a call with firstFetch false
 * continues from the pages earlier calls reserved.
 */
package com.beldetor.MindShift.data.repos.BeliefExperimentsRepository

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.exceptions.DeleteException
import com.beldetor.MindShift.common.exceptions.ItemNotFoundException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import com.beldetor.MindShift.data.models.local.beliefexperiment.Completed
import com.beldetor.MindShift.data.models.local.beliefexperiment.DraftBeliefExperiment
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment
import com.google.gson.Gson
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseQuery.getQuery
import com.parse.ParseUser
import io.reactivex.Observable

/**
 * Work is lazy: no Parse request runs until the returned Observable is subscribed, and each
 * subscription sends a new request. Two things run at call time instead: the fetchCount reset and
 * the state cast in completeBeliefExperiment.
 */
class BeliefExperimentsRemoteDataSource(private val gson: Gson) :
    BeliefExperimentsDataSource {

    /**
     * The holder is built from the constructor reference, so getting the shared instance needs a
     * Gson argument.
     */
    companion object :
        SingleParamSingletonHolder<BeliefExperimentsRemoteDataSource, Gson>(::BeliefExperimentsRemoteDataSource)

    /**
     * Page index for getCompletedBeliefExperiments. It is reset when firstFetch is true and
     * reserved when a page request starts, then handed back if the fetch fails, so a failed fetch
     * retries the same page.
     */
    internal var fetchCount = 0

    /**
     * Categories are not served here: subscribers get UnsupportedOperationException through
     * onError instead of a thrown exception.
     */
    override fun getBeliefExperimentCategories(): Observable<List<BeliefExperimentCategory>> {
        return Observable.error(UnsupportedOperationException())
    }

    /**
     * Creates a new row tied to the current user and emits true once on success, or a
     * SaveException on failure. No completedDateTimeStamp is written, so the new row counts as
     * open in the limit and upcoming queries.
     */
    fun saveBeliefExperiment(beliefExperiment: DraftBeliefExperiment): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            try {

                val parseObject = ParseObject("BeliefExperiments")

                parseObject.put("user", ParseUser.getCurrentUser())

                // Only the category id is stored; reads rebuild the category by matching it
                // against the list passed to ParseMapper.
                parseObject.put("category", beliefExperiment.beliefExperimentCategory.id)
                parseObject.put("worryUnderTest", beliefExperiment.worryUnderTest)
                parseObject.put("prediction", beliefExperiment.prediction)
                // A missing due date is stored as 0L, so the column always holds a number; for
                // example, a null dueDate saves 0.
                parseObject.put("dueDateTimeStamp", beliefExperiment.dueDate ?: 0L)

                // The create block returns before this callback fires, so the surrounding catch
                // only covers errors raised while building the object.
                parseObject.saveInBackground {
                    if (it == null) {
                        emitter.onNext(true)
                        emitter.onComplete()
                    } else {
                        emitter.onError(SaveException(it))
                    }
                }

            } catch (e: Exception) {
                // In RxJava 2, onError after disposal would go to the global error handler as
                // undeliverable, so errors are dropped once the subscriber has left.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Sorts by creation time, newest first, and maps only the first row. An empty result is
     * reported as ItemNotFoundException rather than as an empty completion.
     */
    fun getNewestBeliefExperiment(categories: List<BeliefExperimentCategory>): Observable<SavedBeliefExperiment> {
        return Observable.create<SavedBeliefExperiment> { emitter ->
            try {
                val query = ParseQuery<ParseObject>("BeliefExperiments")
                query.orderByDescending("createdAt")
                query.findInBackground { objects, e ->
                    if (e != null) {
                        emitter.onError(e)
                    } else if (objects.firstOrNull() == null) {
                        emitter.onError(ItemNotFoundException("BeliefExperiment"))
                    } else {
                        emitter.onNext(
                            ParseMapper.createBeliefExperimentFromParse(
                                objects.first(),
                                categories
                            )
                        )
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Emits whether at least one row is visible to the query, without mapping it.
     */
    fun hasCreatedBeliefExperiment(): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            try {

                val query = ParseQuery<ParseObject>("BeliefExperiments")
                query.getFirstInBackground { firstItem, parseError ->
                    if (parseError != null && parseError.code != ParseException.OBJECT_NOT_FOUND) {
                        emitter.onError(parseError)
                    } else {
                        emitter.onNext(firstItem != null)
                        emitter.onComplete()
                    }
                }

            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }


    /**
     * Emits Uninitialized as soon as it is subscribed, before the query, then a second value once
     * the count of open experiments is known. With a limit of 3, for example, three open rows give
     * LimitReached and two give LimitNotReached.
     */
    fun getBeliefExperimentLimitState(): Observable<CustomEntryLimit> {
        return Observable.create<CustomEntryLimit> { emitter ->

            emitter.onNext(CustomEntryLimit.Uninitialized)

            try {
                val query = getQuery<ParseObject>("BeliefExperiments")
                // An experiment counts as open while completedDateTimeStamp is absent;
                // completeBeliefExperiment is what sets it.
                query.whereDoesNotExist("completedDateTimeStamp")

                query.findInBackground { objects: MutableList<ParseObject?>, e: ParseException? ->

                    if (e != null) {
                        emitter.onError(e)
                    } else {
                        if (objects.size >= Constants.MAX_CURRENT_BELIEF_EXPERIMENTS) {
                            emitter.onNext(CustomEntryLimit.LimitReached)
                        } else {
                            emitter.onNext(CustomEntryLimit.LimitNotReached)
                        }
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Lists open experiments with the earliest due date first. Rows saved without a due date hold
     * 0, so they sort ahead of any positive timestamp.
     */
    fun getUpcomingBeliefExperiments(categories: List<BeliefExperimentCategory>): Observable<List<SavedBeliefExperiment>> {
        return Observable.create<List<SavedBeliefExperiment>> { emitter ->
            try {
                val query = ParseQuery<ParseObject>("BeliefExperiments")
                query.orderByAscending("dueDateTimeStamp")
                query.whereDoesNotExist("completedDateTimeStamp")
                query.findInBackground { objects, e ->
                    if (e != null) {
                        emitter.onError(e)
                    } else {
                        val list = objects.map {
                            ParseMapper.createBeliefExperimentFromParse(
                                it,
                                categories
                            )
                        }
                        emitter.onNext(list)
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Returns completed experiments newest-completed first, one page per subscription; an empty
     * page emits an empty list and still advances the cursor.
     */
    fun getCompletedBeliefExperiments(
        firstFetch: Boolean,
        categories: List<BeliefExperimentCategory>
    ): Observable<List<SavedBeliefExperiment>> {
        // The reset happens when the method is called, not on subscribe, so subscribing again to
        // the same Observable fetches the next page rather than page 0.
        if (firstFetch)
            fetchCount = 0
        return Observable.create<List<SavedBeliefExperiment>> { emitter ->
            try {
                val query = ParseQuery<ParseObject>("BeliefExperiments")
                query.whereExists("completedDateTimeStamp")
                query.orderByDescending("completedDateTimeStamp")
                // Pages of 10; the page is reserved when the request starts
                val page = fetchCount++
                query.skip = page * Constants.BELIEF_EXPERIMENT_FETCH_LIMIT
                // The page reserved above decides the offset. For example, page 2 with a limit of
                // L skips 2L rows and returns at most L.
                query.limit = Constants.BELIEF_EXPERIMENT_FETCH_LIMIT
                query.findInBackground { objects, e ->
                    if (e != null) {
                        // The page is handed back only if no later request reserved another page
                        // in the meantime. Say page 2 is reserved, moving fetchCount to 3: a
                        // failure while it is still 3 sets it back to 2, but if another call has
                        // moved it to 4, the count is left as is.
                        if (fetchCount == page + 1) fetchCount = page
                        emitter.onError(e)
                    } else {
                        val list = objects.map {
                            ParseMapper.createBeliefExperimentFromParse(
                                it,
                                categories
                            )
                        }
                        emitter.onNext(list)
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    fun completeBeliefExperiment(
        experiment: SavedBeliefExperiment,
        categories: List<BeliefExperimentCategory>
    ): Observable<SavedBeliefExperiment> {
        // The cast runs at call time, so an experiment whose state is not Completed throws
        // ClassCastException to the caller instead of reaching the Observable.
        val completed = experiment.state as Completed
        return Observable.create<SavedBeliefExperiment> { emitter ->

            try {
                val query: ParseQuery<ParseObject> =
                    getQuery<ParseObject>("BeliefExperiments")
                // A failed fetch is reported as SaveException, just like a failed save, so callers
                // see a single error type for the whole operation.
                query.getInBackground(experiment.id) { parseObject, e: ParseException? ->
                    if (e != null) {
                        emitter.onError(SaveException(e))
                    } else {

                        // Only the completion fields are written; the worry, prediction and due
                        // date stored on the server stay as they are.
                        parseObject.put("completedDateTimeStamp", completed.completedDateTimeStamp)
                        parseObject.put("whatHappened", completed.whatHappened)
                        parseObject.put("result", completed.result.id)
                        parseObject.put("reflect", completed.reflection)

                        parseObject.saveInBackground { e2 ->
                            if (e2 == null) {
                                // The result is mapped from the saved Parse object, not from the
                                // argument, so the caller receives the stored field values.
                                emitter.onNext(
                                    ParseMapper.createBeliefExperimentFromParse(
                                        parseObject,
                                        categories
                                    )
                                )
                                emitter.onComplete()
                            } else {
                                emitter.onError(SaveException(e2))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Overwrites the editable fields and, when the state is Completed, the completion fields too.
     * Otherwise the completion columns already on the server are left untouched, not cleared.
     */
    fun updateBeliefExperiment(
        experiment: SavedBeliefExperiment,
        categories: List<BeliefExperimentCategory>
    ): Observable<SavedBeliefExperiment> {
        return Observable.create<SavedBeliefExperiment> { emitter ->
            try {

                val query = ParseQuery<ParseObject>("BeliefExperiments")
                query.getInBackground(experiment.id) { parseObject, e ->
                    if (e != null) {
                        emitter.onError(SaveException(e))
                    } else {
                        parseObject.put("worryUnderTest", experiment.worryUnderTest)
                        parseObject.put("prediction", experiment.prediction)
                        parseObject.put("dueDateTimeStamp", experiment.dueDateTimeStamp)

                        val completed = experiment.state as? Completed
                        if (completed != null) {
                            parseObject.put("completedDateTimeStamp", completed.completedDateTimeStamp)
                            parseObject.put("whatHappened", completed.whatHappened)
                            parseObject.put("result", completed.result.id)
                            parseObject.put("reflect", completed.reflection)
                        }

                        // Saving happens inside the fetch callback, so a row that cannot be
                        // fetched is never written.
                        parseObject.saveInBackground { e2 ->
                            if (e2 == null) {
                                emitter.onNext(
                                    ParseMapper.createBeliefExperimentFromParse(
                                        parseObject,
                                        categories
                                    )
                                )
                                emitter.onComplete()
                            } else {
                                emitter.onError(SaveException(e2))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Fetches the row and then deletes it, emitting the argument itself on success, since the row
     * no longer exists to map. Every failure, including those while building the query, becomes a
     * DeleteException.
     */
    fun deleteBeliefExperiment(experiment: SavedBeliefExperiment): Observable<SavedBeliefExperiment> {
        return Observable.create<SavedBeliefExperiment> { emitter ->
            try {
                val query: ParseQuery<ParseObject> =
                    getQuery<ParseObject>("BeliefExperiments")
                query.getInBackground(experiment.id) { parseObject, e: ParseException? ->
                    if (e != null) {
                        emitter.onError(DeleteException(e))
                    } else {
                        parseObject.deleteInBackground { e ->
                            if (e == null) {
                                emitter.onNext(experiment)
                                emitter.onComplete()
                            } else {
                                emitter.onError(DeleteException(e))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(DeleteException(e))
                }
            }
        }
    }

    /**
     * Fetches a single row by id and maps it with the given categories.
     */
    fun getBeliefExperiment(
        experimentId: String,
        categories: List<BeliefExperimentCategory>
    ): Observable<SavedBeliefExperiment> {
        return Observable.create<SavedBeliefExperiment> { emitter ->
            try {

                val query = ParseQuery<ParseObject>("BeliefExperiments")
                query.getInBackground(experimentId) { obj, e ->
                    if (e != null) {
                        // Any fetch error, not only a missing row, is reported as
                        // ItemNotFoundException, so callers cannot tell a network failure from a
                        // deleted experiment.
                        emitter.onError(ItemNotFoundException("BeliefExperiment"))
                    } else {
                        val experiment =  ParseMapper.createBeliefExperimentFromParse(
                            obj,
                            categories
                        )
                        emitter.onNext(experiment)
                        emitter.onComplete()
                    }
                }

            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }


}

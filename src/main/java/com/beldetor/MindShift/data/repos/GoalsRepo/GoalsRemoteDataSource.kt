/*
 * Reads and writes goal records in the Parse "Goals" class, wrapping each asynchronous Parse
 * callback in an RxJava Observable or Completable that emits once and completes, or errors.
 * Queries are built inside the create blocks, so no network work starts until something
 * subscribes. Completed goals are fetched in pages through the shared fetchCount counter, which
 * getCompletedGoals resets when firstFetch is true and advances for each request. Update, complete
 * and delete first load the object by id and then save or delete it, turning failures into
 * SaveException or DeleteException. The companion holder builds instances from a Gson.
 */
package com.beldetor.MindShift.data.repos.GoalsRepo

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.exceptions.DeleteException
import com.beldetor.MindShift.common.exceptions.ItemNotFoundException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.Goal
import com.google.gson.Gson
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import io.reactivex.Completable
import io.reactivex.Observable
import org.threeten.bp.Instant

class GoalsRemoteDataSource(private val gson: Gson) : GoalsDataSource {

    /**
     * Index of the next completed-goal page, shared by all getCompletedGoals calls on this
     * instance. After a reset to 0, the first subscription takes page 0 and the second takes page
     * 1.
     */
    private var fetchCount = 0

    /**
     * Active goals are those with no completedTimestamp, listed with the earliest scheduled goal
     * first, and emitted as one list.
     */
    override fun getActiveGoals(): Observable<List<Goal>> {

        return Observable.create { emitter ->
            try {
                val query = ParseQuery<ParseObject>("Goals")
                query.orderByAscending("scheduledTimestamp")
                // Only completeGoal sets completedTimestamp, so a goal leaves this result once it
                // is completed.
                query.whereDoesNotExist("completedTimestamp")

                query.findInBackground { data, e ->
                    if (e != null) {
                        emitter.onError(e)
                    } else {
                        emitter.onNext(data.map { parse -> ParseMapper.createGoalFromParse(parse) })
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                // Checking isDisposed keeps an exception thrown while building the query from
                // going to RxJava's global error handler after the subscriber has already gone.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun getCompletedGoals(firstFetch: Boolean): Observable<List<Goal>> {
        // The reset runs when the method is called, not when the returned Observable is
        // subscribed.
        if (firstFetch) fetchCount = 0

        return Observable.create { emitter ->

            try {
                val query = ParseQuery<ParseObject>("Goals")
                query.whereExists("completedTimestamp")
                query.orderByDescending("completedTimestamp")
                // Pages of 10; the page is reserved when the request starts
                val page = fetchCount++
                query.skip = page * Constants.GOALS_FETCH_LIMIT
                // Because limit equals the page size, skip = page * limit lines the pages up end
                // to end with no overlap.
                query.limit = Constants.GOALS_FETCH_LIMIT

                query.findInBackground { data, e ->
                    if (e != null) {
                        // The page is handed back only if no later request has reserved a page
                        // since this one started. For example, if page 2 was reserved (fetchCount
                        // = 3) and no other request began, fetchCount returns to 2.
                        if (fetchCount == page + 1) fetchCount = page
                        emitter.onError(e)
                    } else {
                        val goals = data.map { parse -> ParseMapper.createGoalFromParse(parse) }
                        // A failed query hands its page back, so the next call asks for the same
                        // page again. For example, after two successful fetches the third uses
                        // skip = 20.
                        emitter.onNext(goals)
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
     * Emits Uninitialized as soon as something subscribes, before the query returns, and then
     * LimitReached or LimitNotReached.
     */
    override fun getGoalLimitState(): Observable<CustomEntryLimit> {
        return Observable.create { emitter ->
            emitter.onNext(CustomEntryLimit.Uninitialized)
            try {
                val query = ParseQuery.getQuery<ParseObject>("Goals")

                // Only goals that are not yet completed count toward the limit.
                query.whereDoesNotExist("completedTimestamp")
                query.findInBackground { data, e ->
                    if (e != null) {
                        emitter.onError(e)
                    } else {
                        // The comparison is >=, so already having exactly MAX_CURRENT_GOALS active
                        // goals counts as reaching the limit.
                        if (data.size >= Constants.MAX_CURRENT_GOALS) emitter.onNext(CustomEntryLimit.LimitReached)
                        else emitter.onNext(CustomEntryLimit.LimitNotReached)
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
    }

    /**
     * Emits true if any Goals row comes back. The callback's exception is not checked, so finding
     * no row and a failed lookup both emit false.
     */
    override fun hasCreatedGoal(): Observable<Boolean> {
        return Observable.create { emitter ->
            try {
                val query = ParseQuery<ParseObject>("Goals")
                query.getFirstInBackground { obj, e ->
                    emitter.onNext(obj != null)
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
    }

    /**
     * Any Parse error in the lookup, whatever its cause, is reported as
     * ItemNotFoundException("Goal").
     */
    override fun getGoal(goalId: String): Observable<Goal> {

        return Observable.create { emitter ->

            ParseQuery<ParseObject>("Goals").getInBackground(goalId, object : GetCallback<ParseObject> {
                override fun done(data: ParseObject?, e: ParseException?) {
                    if (e != null) {
                        emitter.onError(ItemNotFoundException("Goal"))
                    } else {
                        emitter.onNext(ParseMapper.createGoalFromParse(data!!))
                        emitter.onComplete()
                    }
                }
            })
        }
    }

    /**
     * Creates a new record tied to the current user. It has no completedTimestamp, so it appears
     * among the active goals.
     */
    override fun saveGoal(goal: Goal): Observable<Boolean> {

        return Observable.create<Boolean> { emitter ->

            try {
                val parseObject = ParseObject("Goals")
                parseObject.put("user", ParseUser.getCurrentUser())
                parseObject.put("content", goal.content)
                // A missing scheduled time is stored as 0L rather than left unset.
                parseObject.put("scheduledTimestamp", goal.scheduledTimestamp ?: 0L)
                parseObject.saveInBackground { error ->
                    when (error) {
                        // The apply only sequences the calls, so onComplete always runs right
                        // after onNext.
                        null -> emitter.onNext(true).apply { emitter.onComplete() }
                        else -> emitter.onError(SaveException(error))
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
     * Loads the stored object, overwrites content and scheduledTimestamp, then saves it. A failed
     * lookup is reported as SaveException, the same as a failed save.
     */
    override fun updateGoal(goal: Goal): Observable<Goal> {

        return Observable.create { emitter ->

            try {
                ParseQuery<ParseObject>("Goals").getInBackground(goal.id, object : GetCallback<ParseObject> {
                    override fun done(parseObject: ParseObject?, e: ParseException?) {
                        if (e != null) {
                            emitter.onError(SaveException(e))
                        } else {
                            parseObject!!.put("content", goal.content)
                            parseObject.put("scheduledTimestamp", goal.scheduledTimestamp ?: 0L)

                            parseObject.saveInBackground { saveError ->

                                when (saveError) {
                                    // The emitted Goal is mapped from the saved Parse object, not
                                    // taken from the goal that was passed in.
                                    null -> emitter.onNext(ParseMapper.createGoalFromParse(parseObject)).apply { emitter.onComplete() }
                                    else -> emitter.onError(SaveException(saveError))
                                }
                            }
                        }
                    }
                })

            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun completeGoal(goal: Goal): Completable {
        // The time is taken in epoch seconds when completeGoal is called, so a later subscription
        // still stores that earlier moment.
        val completionTime = Instant.now().epochSecond
        return Completable.create { completable ->

            try {
                ParseQuery.getQuery<ParseObject>("Goals").getInBackground(goal.id, object : GetCallback<ParseObject> {
                    override fun done(data: ParseObject?, e: ParseException?) {

                        when (e) {
                            null -> {
                                // Setting this field moves the goal from the active query to the
                                // completed, paged query.
                                data!!.put("completedTimestamp", completionTime)
                                data.saveInBackground { error ->
                                    if (error == null) completable.onComplete()
                                    else completable.onError(SaveException(error))
                                }
                            }
                            else -> completable.onError(SaveException(e))
                        }
                    }
                })
            } catch (e: Exception) {
                if (!completable.isDisposed) {
                    completable.onError(e)
                }
            }
        }

    }

    /**
     * Every failure path, including an exception thrown while setting up the query, is wrapped in
     * DeleteException.
     */
    override fun deleteGoal(goal: Goal): Completable {

        return Completable.create { completable ->

            try {
                val query = ParseQuery.getQuery<ParseObject>("Goals")
                query.getInBackground(goal.id, object : GetCallback<ParseObject> {
                    override fun done(data: ParseObject?, e: ParseException?) {
                        if (e != null) {
                            completable.onError(DeleteException(e))
                        } else {
                            data!!.deleteInBackground { deleteError ->
                                when (deleteError) {
                                    null -> completable.onComplete()
                                    else -> completable.onError(DeleteException(deleteError))
                                }
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                if (!completable.isDisposed) {
                    completable.onError(DeleteException(e))
                }
            }
        }
    }

    /**
     * The companion object passes the constructor reference to the holder, which builds the
     * instance from a Gson.
     */
    companion object : SingleParamSingletonHolder<GoalsRemoteDataSource, Gson>(::GoalsRemoteDataSource)
}

/*
 * Records a user's comfort zone challenges in a Parse backend and wraps each Parse callback or
 * blocking call in an RxJava stream. Rows of the "ComfortZoneChallenges" class hold the user, a
 * completedCount, a categoryId and a challengeId. The current user's
 * "Current_Comfort_Zone_Challenge_Object_Id" field holds the objectId of one such row, and a blank
 * value means there is no current challenge. Setting a challenge writes this pointer, reading one
 * resolves it against the caller's local categories, and completing one increments the row's
 * counter and then clears the pointer.
 */
package com.beldetor.MindShift.data.repos.ComfortZoneRepo

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.exceptions.ItemNotFoundException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneCategory
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallengeState
import com.beldetor.MindShift.data.models.local.comfortzone.CurrentComfortZoneChallengeState
import com.beldetor.MindShift.data.models.remote.ParseComfortZoneChallenge
import com.google.gson.Gson
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import io.reactivex.Completable
import io.reactivex.Observable

class ComfortZoneChallengeRemoteDataSource(
    private val gson: Gson
) : ComfortZoneChallengeDataSource {

    /**
     * The companion passes SingleParamSingletonHolder a factory that builds the data source from
     * the Gson it is given.
     */
    companion object : SingleParamSingletonHolder<ComfortZoneChallengeRemoteDataSource, Gson>(
            { ComfortZoneChallengeRemoteDataSource(it) }
    )

    /**
     * A PreviouslyAttempted challenge already has a row, so only the pointer is rewritten. Any
     * other state saves a new row, then reads the newest row to learn its objectId, then points
     * the user at it.
     */
    fun setCurrentChallenge(challenge: ComfortZoneChallenge, categories: List<ComfortZoneCategory>): Completable =
        when (val state = challenge.state) {
            is ComfortZoneChallengeState.PreviouslyAttempted -> updateUsersCurrentChallenge(state.objectId)
            else -> saveNewChallenge(challenge, categories)
                .flatMap { getNewestChallenge() }
                .flatMapCompletable { updateUsersCurrentChallenge(it.objectId) }
        }



    fun getAllSavedChallenges(): Observable<List<ParseComfortZoneChallenge>> =
        Observable.create<List<ParseComfortZoneChallenge>> { emitter ->
            try {
                // No constraint is added to this query, so the list holds every row the query
                // returns, mapped one by one through ParseMapper.
                ParseQuery.getQuery<ParseObject>("ComfortZoneChallenges").findInBackground { objects, exception ->
                    when {
                        exception != null -> emitter.onError(exception)

                        else -> {
                            emitter.onNext(objects.map { ParseMapper.getParseComfortZoneChallengeFromParse(it) })
                            emitter.onComplete()
                        }
                    }
                }
            } catch (exception: Exception) {
                // If the subscriber has already disposed, the exception is dropped rather than
                // sent to a disposed emitter; the same guard is used in each create block below.
                if (!emitter.isDisposed) emitter.onError(exception)
            }
        }

    /**
     * The result comes from filterNotCompleted, which keeps only rows whose completedCount is
     * above zero.
     */
    fun getAllCompletedChallenges(): Observable<List<ParseComfortZoneChallenge>> =
        getAllSavedChallenges()
            .filterNotCompleted()

    /**
     * The list is flattened, filtered and regathered, so exactly one list is emitted even if it is
     * empty. For example, counts of 0, 2 and 1 give a list of two rows.
     */
    private fun Observable<List<ParseComfortZoneChallenge>>.filterNotCompleted(): Observable<List<ParseComfortZoneChallenge>> =
        flatMapIterable { it }
            .filter { it.completedCount > 0 }
            .toList()
            .toObservable()

    /**
     * The category is looked up before any network call. If no category contains the challenge,
     * the error is returned at once and nothing is saved.
     */
    private fun saveNewChallenge(challenge: ComfortZoneChallenge, categories: List<ComfortZoneCategory>): Observable<Boolean> =
        categories.getChallengesCategoryIdOrNull(challenge)?.let { categoryId ->
            Observable.create<Boolean> { emitter ->
                try {
                    ParseObject("ComfortZoneChallenges").apply {
                        put("user", ParseUser.getCurrentUser())
                        // New rows start with a count of zero, which completChallengeById later
                        // increments.
                        put("completedCount", 0)
                        put("categoryId", categoryId)
                        put("challengeId", challenge.id)
                    }.saveInBackground {
                        if (it == null) {
                            // On success the stream emits true; a save error is wrapped in
                            // SaveException.
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else emitter.onError(SaveException(it))
                    }
                } catch (exception: Exception) {
                    if (!emitter.isDisposed) emitter.onError(exception)
                }
            }
    } ?: Observable.error(Exception("Unable to find category associated with this challenge"))

    /**
     * The first category whose containsChallenge matches supplies the id; it is null when the list
     * is empty or nothing matches.
     */
    private fun List<ComfortZoneCategory>.getChallengesCategoryIdOrNull(challenge: ComfortZoneChallenge) =
            firstOrNull { it.containsChallenge(challenge) }?.id

    /**
     * This relies on the row just saved being the most recently created one, because its objectId
     * is not taken from the save itself.
     */
    private fun getNewestChallenge(): Observable<ParseComfortZoneChallenge> =
        Observable.create<ParseComfortZoneChallenge> { emitter->
            try {
                val query = ParseQuery.getQuery<ParseObject>("ComfortZoneChallenges")
                query.orderByDescending("createdAt")
                query.findInBackground { objects, exception ->
                    when {
                        exception != null -> emitter.onError(exception)

                        // If the query succeeds with no rows, the stream fails with
                        // ItemNotFoundException instead of emitting nothing.
                        objects.firstOrNull() != null -> {
                            emitter.onNext(ParseMapper.getParseComfortZoneChallengeFromParse(objects.first()))
                            emitter.onComplete()
                        }

                        else -> emitter.onError(ItemNotFoundException("ComfortZoneChallenge"))
                    }
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) emitter.onError(exception)
            }
        }

    private fun updateUsersCurrentChallenge(objectId: String): Completable =
        Completable.create { emitter->
            try {
                // save() is a blocking call, so this Completable does its network work on whatever
                // thread subscribes and completes only after the save returns.
                ParseUser.getCurrentUser().apply {
                    put("Current_Comfort_Zone_Challenge_Object_Id", objectId)
                    save()
                }
                emitter.onComplete()
            } catch (exception: Exception) {
                if (!emitter.isDisposed) emitter.onError(exception)
            }
        }

    /**
     * A blank pointer leads to a check of completed rows to tell FirstUse from NoCurrentChallenge.
     * Any other pointer loads that row and matches it against the given categories.
     */
    fun getCurrentChallenge(categories: List<ComfortZoneCategory>): Observable<CurrentComfortZoneChallengeState> =
        getCurrentChallengeObjectIdFromParseUser()
            .whenObjectId(
                { getAllCompletedChallenges().mapListToState() },
                { objectId ->
                getCurrentChallengeByObjectId(objectId)
                    .mapChallengeToState(categories)
            })

    private fun Observable<String>.whenObjectId(
        blankHandler: () -> Observable<CurrentComfortZoneChallengeState>,
        notBlankHandler: (String) -> Observable<CurrentComfortZoneChallengeState>
    ): Observable<CurrentComfortZoneChallengeState> =
        flatMap { objectId ->
            if(objectId.isBlank()) {
                // isBlank is true both for the empty string written by completeCurrentChallenge
                // and for whitespace.
                blankHandler()
            } else {
                notBlankHandler(objectId)
            }
        }

    private fun Observable<List<ParseComfortZoneChallenge>>.mapListToState(): Observable<CurrentComfortZoneChallengeState> =
        flatMap {
            // An empty list maps to FirstUse, and any non-empty list maps to NoCurrentChallenge.
            if (it.isEmpty()) Observable.just(CurrentComfortZoneChallengeState.FirstUse)
            else Observable.just(CurrentComfortZoneChallengeState.NoCurrentChallenge)
        }

    fun getCurrentChallengeObjectIdFromParseUser(): Observable<String> =
        Observable.create { emitter ->
            try {
                // fetch() reloads the user from the server, so the pointer reflects the latest
                // saved value rather than the cached user.
                val user = ParseUser.getCurrentUser().fetch()
                emitter.onNext(ParseMapper.getCurrentChallengeObjectIdFromParseUser(user))
                emitter.onComplete()
            } catch (exception: Exception) {
                if (!emitter.isDisposed) emitter.onError(exception)
            }
        }

    fun getCurrentChallengeByObjectId(objectId: String): Observable<ParseComfortZoneChallenge> =
        Observable.create { emitter->
            try {
                ParseQuery.getQuery<ParseObject>("ComfortZoneChallenges")
                    .getInBackground(objectId) { parseObject, exception ->
                        if (exception != null) {
                            // Every lookup error, whatever its cause, is reported as
                            // ItemNotFoundException, and the original exception is discarded.
                            emitter.onError(ItemNotFoundException("CurrentComfortZoneChallenge"))
                        } else {
                            val parseChallenge = ParseMapper.getParseComfortZoneChallengeFromParse(parseObject)
                            emitter.onNext(parseChallenge)
                            emitter.onComplete()
                        }
                    }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) emitter.onError(exception)
            }
        }

    /**
     * The challenge is resolved in two steps: find the category holding the challengeId, then the
     * challenge in that category.
     */
    private fun Observable<ParseComfortZoneChallenge>.mapChallengeToState(categories: List<ComfortZoneCategory>): Observable<CurrentComfortZoneChallengeState> =
        map { parseChallenge ->
            categories.firstOrNull { it.containsChallengeWithId(parseChallenge.challengeId) }
                .let { category ->
                    category?.getChallengeById(parseChallenge.challengeId)
                        .let { challenge ->
                            when {
                                // A row whose challengeId matches no local category or challenge
                                // gives NoCurrentChallenge instead of an error.
                                category == null || challenge == null -> CurrentComfortZoneChallengeState.NoCurrentChallenge
                                else -> CurrentComfortZoneChallengeState.CurrentChallenge(challenge, category)
                            }
                        }
                }
        }

    /**
     * andThen clears the pointer only after the increment completes. A blank pointer skips the
     * increment but still clears. If the increment fails, the clear never runs and the pointer is
     * kept.
     */
    fun completeCurrentChallenge(): Completable =
        getCurrentChallengeObjectIdFromParseUser()
            .ifObjectIdNotBlank { objectId ->
                completChallengeById(objectId)
            }
            .andThen(updateUsersCurrentChallenge(""))

    private fun Observable<String>.ifObjectIdNotBlank(func: (String) -> Completable): Completable =
        flatMapCompletable { objectId ->
            if(objectId.isBlank()) {
                // With nothing to complete, this finishes at once so the clearing step still
                // follows.
                Completable.complete()
            } else {
                func(objectId)
            }
        }

    private fun completChallengeById(objectId: String): Completable =
        Completable.create { emitter ->
            try {
                ParseQuery.getQuery<ParseObject>("ComfortZoneChallenges")
                    .getInBackground(objectId) { parseObject, error ->
                        when {
                            error != null -> {
                                // A failed lookup here is wrapped in SaveException, unlike
                                // getCurrentChallengeByObjectId, which reports
                                // ItemNotFoundException.
                                emitter.onError(SaveException(error))
                            }

                            else -> {
                               parseObject.apply {
                                   // increment asks Parse to add one to completedCount on save,
                                   // rather than writing a value read from this copy of the row.
                                   increment("completedCount")
                                   saveInBackground {
                                       // The Completable finishes only when the background save
                                       // reports back, so the pointer is cleared only after the
                                       // increment is stored.
                                       if(it == null) emitter.onComplete() else emitter.onError(SaveException(it))
                                   }
                               }
                            }
                        }
                    }

            } catch (exception: Exception) {
                if (!emitter.isDisposed) emitter.onError(exception)
            }
        }
}

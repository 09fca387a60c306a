/*
 * Merges locally stored comfort zone categories with challenge records from the remote source,
 * marking each challenge as never or previously attempted. Reads zip the local category stream
 * with a remote list, then combine writes a state into every challenge in place. Completed
 * challenges are flattened out of the categories, kept only if completed at least once, and sorted
 * newest completion first. Setting and reading the current challenge first fetch the local
 * categories and pass them to the remote source, while completing it goes straight to the remote
 * source.
 */
package com.beldetor.MindShift.data.repos.ComfortZoneRepo

import com.beldetor.MindShift.common.DoubleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneCategory
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallengeState
import com.beldetor.MindShift.data.models.local.comfortzone.CurrentComfortZoneChallengeState
import com.beldetor.MindShift.data.models.remote.ParseComfortZoneChallenge
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.zipWith

class ComfortZoneChallengeRepository(
        private val localDataSource: ComfortZoneChallengeLocalDataSource,
        private val remoteDataSource: ComfortZoneChallengeRemoteDataSource
) : ComfortZoneChallengeDataSource {

    /**
     * zipWith pairs the nth category list with the nth saved-challenge list, so this emits only as
     * many times as the shorter of the two streams.
     */
    fun getCategoriesWithCompletedState(): Observable<List<ComfortZoneCategory>> =
            localDataSource.getCategories()
                    .zipWith(remoteDataSource.getAllSavedChallenges(), this::combine)

    /**
     * Mutates the incoming category objects and returns that same list, so anything else holding
     * those categories sees the new states too.
     */
    private fun combine(categories: List<ComfortZoneCategory>,
                        savedChallenges: List<ParseComfortZoneChallenge>): List<ComfortZoneCategory> =
            categories.apply {
                forEach { category ->
                    category.challenges.forEach { challenge ->
                        challenge.state = setChallengeState(challenge, savedChallenges, category)
                    }
                }
            }

    private fun setChallengeState(challenge: ComfortZoneChallenge,
                                  savedChallenges: List<ParseComfortZoneChallenge>,
                                  category: ComfortZoneCategory): ComfortZoneChallengeState {
        // Matches on challenge id; if several saved records share an id, find takes the first in
        // list order.
        savedChallenges.find { challenge.id == it.challengeId }
                ?.let {
                    return ComfortZoneChallengeState.PreviouslyAttempted(
                            it.objectId,
                            it.lastCompletedDate,
                            it.completedCount,
                            ComfortZoneCategory(category.id, category.title, category.defaultCardText, emptyList())) // set to an emtpy list so theres no recursion through previous attempts
                }

        return ComfortZoneChallengeState.NeverAttempted
    }

    fun getCompletedChallenges(): Observable<List<ComfortZoneChallenge>> {
        val categoriesWithState: Observable<List<ComfortZoneCategory>> =
                localDataSource.getCategories()
                        .zipWith(remoteDataSource.getAllCompletedChallenges(), this::combine)

        return categoriesWithState.convertToListOfChallenges()
                .filterNotCompleted()
    }

    /**
     * Emits one challenge list per category rather than one merged list, which filterNotCompleted
     * then flattens again.
     */
    private fun Observable<List<ComfortZoneCategory>>.convertToListOfChallenges(): Observable<List<ComfortZoneChallenge>> =
            flatMapIterable { it }
                    .map { it.challenges }

    /**
     * toSortedList emits a single list only after the upstream stream completes.
     */
    private fun Observable<List<ComfortZoneChallenge>>.filterNotCompleted(): Observable<List<ComfortZoneChallenge>> =
            flatMapIterable { it }
                    .filter {
                        // Copied to a local value so the smart cast from the is check carries over
                        // to completedCount.
                        val state = it.state
                        state is ComfortZoneChallengeState.PreviouslyAttempted
                                && state.completedCount > 0
                    }
                    .toSortedList { lhsChallenge, rhsChallenge ->
                        val lhsState = lhsChallenge.state as ComfortZoneChallengeState.PreviouslyAttempted
                        val rhsState = rhsChallenge.state as ComfortZoneChallengeState.PreviouslyAttempted
                        // Comparing rhs against lhs sorts descending, latest completion first; the
                        // casts hold because the filter above only passes PreviouslyAttempted
                        // states.
                        rhsState.lastCompletedDate.compareTo(lhsState.lastCompletedDate)
                    }
                    .toObservable()

    fun setCurrentChallenge(challenge: ComfortZoneChallenge): Completable =
            localDataSource.getCategories()
                    .flatMapCompletable { categories ->
                        remoteDataSource.setCurrentChallenge(challenge, categories)
                    }

    fun getCurrentChallengeState(): Observable<CurrentComfortZoneChallengeState> =
            localDataSource.getCategories()
                    .flatMap { remoteDataSource.getCurrentChallenge(it) }

    fun completeCurrentChallenge(): Completable = remoteDataSource.completeCurrentChallenge()

    companion object : DoubleParamSingletonHolder<
            ComfortZoneChallengeRepository,
            ComfortZoneChallengeLocalDataSource,
            ComfortZoneChallengeRemoteDataSource>(::ComfortZoneChallengeRepository)
}

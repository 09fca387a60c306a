/*
 * Forwards every goal operation to the single remote data source it wraps, returning that source's
 * streams unchanged; it adds no caching, local fallback or state of its own.
 */
package com.beldetor.MindShift.data.repos.GoalsRepo

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.Goal

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The constructor is private, so code outside this class obtains an instance through the companion
 * holder below.
 */
class GoalsRepository private constructor(
        private val remoteDataSource: GoalsDataSource
) : GoalsDataSource {
    override fun getActiveGoals(): Observable<List<Goal>> {
        return remoteDataSource.getActiveGoals()
    }

    /**
     * An override cannot restate a default, so firstFetch still defaults to false here, inherited
     * from GoalsDataSource.
     */
    override fun getCompletedGoals(firstFetch: Boolean): Observable<List<Goal>> {
        return remoteDataSource.getCompletedGoals(firstFetch)
    }

    override fun getGoalLimitState(): Observable<CustomEntryLimit> {
        return remoteDataSource.getGoalLimitState()
    }

    override fun hasCreatedGoal(): Observable<Boolean> {
        return remoteDataSource.hasCreatedGoal()
    }

    override fun getGoal(goalId: String): Observable<Goal> {
        return remoteDataSource.getGoal(goalId)
    }

    override fun saveGoal(goal: Goal): Observable<Boolean> {
        return remoteDataSource.saveGoal(goal)
    }

    override fun updateGoal(goal: Goal): Observable<Goal> {
        return remoteDataSource.updateGoal(goal)
    }

    override fun completeGoal(goal: Goal): Completable {
        return remoteDataSource.completeGoal(goal)
    }

    override fun deleteGoal(goal: Goal): Completable {
        return remoteDataSource.deleteGoal(goal)
    }

    /**
     * The holder takes any GoalsDataSource as its one parameter.
     */
    companion object : SingleParamSingletonHolder<GoalsRepository, GoalsDataSource>
    (::GoalsRepository)
}

/*
 * Declares the goal operations as RxJava streams; saveGoal reports a Boolean while completeGoal
 * and deleteGoal signal only success or failure.
 */
package com.beldetor.MindShift.data.repos.GoalsRepo

import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.Goal

import io.reactivex.Completable
import io.reactivex.Observable

interface GoalsDataSource {
    fun getActiveGoals(): Observable<List<Goal>>

    /**
     * Callers that omit firstFetch pass false, and implementations inherit this default.
     */
    fun getCompletedGoals(firstFetch: Boolean = false): Observable<List<Goal>>

    fun getGoalLimitState(): Observable<CustomEntryLimit>

    fun hasCreatedGoal(): Observable<Boolean>

    fun getGoal(goalId: String): Observable<Goal>

    fun saveGoal(goal: Goal): Observable<Boolean>

    fun updateGoal(goal: Goal): Observable<Goal>

    fun completeGoal(goal: Goal): Completable

    fun deleteGoal(goal: Goal): Completable
}

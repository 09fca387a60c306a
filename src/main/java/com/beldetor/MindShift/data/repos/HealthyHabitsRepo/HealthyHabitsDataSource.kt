/*
 * Contract for sources that provide the full list of habits as an Observable.
 */
package com.beldetor.MindShift.data.repos.HealthyHabitsRepo

import com.beldetor.MindShift.data.models.local.Habit

import io.reactivex.Observable

interface HealthyHabitsDataSource {

    fun getHabits(): Observable<List<Habit>>
}

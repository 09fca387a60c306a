/*
 * Supplies habits by parsing a bundled raw JSON resource into a Habits wrapper and emitting its
 * list.
 */
package com.beldetor.MindShift.data.repos.HealthyHabitsRepo

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.data.models.local.Habit
import com.beldetor.MindShift.data.models.local.Habits

import io.reactivex.Observable

class HealthyHabitsLocalDataSource(private val resourceReader: JSONResourceReader) : HealthyHabitsDataSource {
    companion object : SingleParamSingletonHolder<HealthyHabitsLocalDataSource, JSONResourceReader>(::HealthyHabitsLocalDataSource)

    override fun getHabits(): Observable<List<Habit>> {
        /**
         * Observable.just takes a value that is already computed, so the JSON is read and parsed
         * when getHabits is called, on the calling thread, and a parse failure throws from
         * getHabits itself.
         */
        return Observable.just(resourceReader.convertJsonToClass(R.raw.healthy_habits, Habits::class.java).habits)
    }
}

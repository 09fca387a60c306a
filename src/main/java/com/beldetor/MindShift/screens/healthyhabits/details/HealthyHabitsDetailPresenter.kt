/*
 * Holds the Habit it is given and pushes it into the view on each subscribe. It records the
 * analytics event once, when it is constructed, and back taps just call the view's navigation.
 */
package com.beldetor.MindShift.screens.healthyhabits.details

import com.beldetor.MindShift.data.models.local.Habit
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository

class HealthyHabitsDetailPresenter(private val view: HealthyHabitsDetailContract.View, private val habit: Habit, analyticsRepository: AnalyticsRepository)
    : HealthyHabitsDetailContract.Presenter{

    init {
        view.presenter = this
        analyticsRepository.healthyHabitsArticleViewed(habit)
    }

    /**
     * These calls repeat on every resume, so the screen is refilled from the same habit each time.
     */
    override fun subscribe() {
        view.setupBackBtn()
        view.setTitle(habit.title)
        view.setupHeader(habit)
        view.setupDetails(habit)
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }
}

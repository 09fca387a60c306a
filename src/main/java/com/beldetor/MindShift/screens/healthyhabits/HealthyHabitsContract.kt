/*
 * The contract for the habits list screen. The view reports button and item taps to the presenter,
 * and the presenter tells the view what to set up, show or open.
 */
package com.beldetor.MindShift.screens.healthyhabits

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Habit

interface HealthyHabitsContract {
    interface Presenter : BasePresenter {
        fun onBackBtnClicked()
        fun onHelpBtnClicked()
        fun onHabitClicked(habit: Habit)
    }

    interface View : BaseView<Presenter> {
        fun setupBackBtn()
        fun setupHelpBtn()
        fun setupList(habits: List<Habit>)

        fun navigateToDetailScreen(habit: Habit)
        fun navigateToPreviousScreen()
        fun showHelp()
    }
}

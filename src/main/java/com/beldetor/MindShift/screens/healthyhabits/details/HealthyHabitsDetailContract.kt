/*
 * The contract for the habit detail screen. The presenter only handles the back tap, while the
 * view offers setters that fill the toolbar title, header and body from a Habit.
 */
package com.beldetor.MindShift.screens.healthyhabits.details

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Habit

interface HealthyHabitsDetailContract {
    interface Presenter : BasePresenter {
        fun onBackBtnClicked()
    }

    interface View : BaseView<Presenter> {
        fun setupBackBtn()

        fun setTitle(title: String)
        fun setupHeader(habit: Habit)
        fun setupDetails(habit: Habit)
        fun navigateToPreviousScreen()
    }
}

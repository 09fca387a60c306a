/*
 * Declares the two sides of the taking-action screen: the view sets up buttons and performs
 * navigation, and the presenter receives the clicks and chooses where to go.
 */
package com.beldetor.MindShift.screens.takingaction

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

interface TakingActionContract {

    interface View : BaseView<Presenter> {
        fun setupBackBtn()
        fun setupFacingFearsBtn()
        fun setupComfortZoneChallengesBtn()
        fun setupHealthyHabitsBtn()
        fun navigateToFacingFears()
        fun navigateToComfortZoneChallenges()
        fun navigateToHealthyHabits()
        fun navigateToPreviousScreen()
    }

    interface Presenter : BasePresenter {
        fun onBackBtnClicked()
            fun onFacingFearsBtnClicked()
            fun onComfortZoneChallengesBtnClicked()
            fun onHealthyHabitsBtnClicked()
    }
}

/*
 * Routes each button on the taking-action screen straight to its matching view navigation, keeping
 * no state beyond the view reference.
 */
package com.beldetor.MindShift.screens.takingaction

class TakingActionPresenter(
    private val view: TakingActionContract.View
) : TakingActionContract.Presenter {

    init {
        view.presenter = this
    }

    /**
     * Asks the view to attach all four click listeners; their order does not matter because each
     * binds a different view.
     */
    override fun subscribe() {
        with(view) {
            setupBackBtn()
            setupComfortZoneChallengesBtn()
            setupFacingFearsBtn()
            setupHealthyHabitsBtn()
        }
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onFacingFearsBtnClicked() {
        view.navigateToFacingFears()
    }

    override fun onComfortZoneChallengesBtnClicked() {
        view.navigateToComfortZoneChallenges()
    }

    override fun onHealthyHabitsBtnClicked() {
        view.navigateToHealthyHabits()
    }
}

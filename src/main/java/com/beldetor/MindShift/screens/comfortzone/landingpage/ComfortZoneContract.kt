/*
 * Splits the landing screen into view calls and presenter calls. The view calls cover setup,
 * navigation and dialogs, progress, the stored current challenge, the header and empty or normal
 * states, and the completed list. The presenter calls cover each user action. The activity
 * forwards clicks and the new-challenge result to the presenter, which answers through the view
 * methods.
 */
package com.beldetor.MindShift.screens.comfortzone.landingpage

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge
import com.beldetor.MindShift.data.models.local.comfortzone.CurrentComfortZoneChallengeState

/**
 * Pairs the comfort zone landing screen with its presenter.
 */
interface ComfortZoneContract {

    interface View : BaseView<Presenter> {
        fun setupBackBtn()
        fun setupHelpBtn()
        fun setupNewChallengeBtn()

        fun navigateToPreviousScreen()
        fun showHelp()
        fun navigateToNewChallengeScreen()
        fun showChangeChallengeConfirmationDialog()

        /**
         * In the activity, these two show and hide the same progress indicator.
         */
        fun setProcessing()
        fun doneProcessing()
        fun showErrorSavingDialog()
        fun showCongratulationsDialog()

        /**
         * The challenge shown in the header, null when there is none.
         */
        fun getCurrentChallenge(): CurrentComfortZoneChallengeState.CurrentChallenge?
        fun setCurrentChallenge(challenge: CurrentComfortZoneChallengeState.CurrentChallenge?)

        fun showHeaderWithoutCurrentChallenge()
        fun showHeaderWithCurrentChallenge(currentChallenge: CurrentComfortZoneChallengeState.CurrentChallenge)

        fun setEmptyState()
        fun setNormalState()

        fun showCompletedChallengesTitle()
        fun hideCompletedChallengesTitle()
        fun setCompletedChallenges(challenges: List<ComfortZoneChallenge>)
    }

    interface Presenter : BasePresenter {
        fun onBackBtnClicked()
        fun onHelpBtnClicked()
        fun onNewChallengeBtnClicked()
        /**
         * The activity calls this when the new challenge screen returns a modified state.
         */
        fun updateCurrentChallenge()
        fun onChangeChallengeBtnClicked()
        fun onChangeChallengeConfirmed()
        fun onCompleteChallengeBtnClicked()
    }
}

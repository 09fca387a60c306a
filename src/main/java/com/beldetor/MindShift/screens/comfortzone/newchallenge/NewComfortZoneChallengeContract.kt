/*
 * Defines the two halves of the new comfort-zone challenge screen: a passive View that draws what
 * it is told and a Presenter that gets lifecycle calls and user events. The presenter drives the
 * view through setup, progress, card and navigation calls, and keeps the chosen category on the
 * view through currentCategory.
 */
package com.beldetor.MindShift.screens.comfortzone.newchallenge

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneCategory
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge

interface NewComfortZoneChallengeContract {
    interface View: BaseView<Presenter> {
        fun setupBackBtn()
        fun setupHelpBtn()
        fun setupGenerateBtn()
        fun setupCategoryPicker(categories: List<ComfortZoneCategory>)
        fun setupChallengeList()
        fun setInitialCard(initialCard: ComfortZoneChallenge)
        fun selectRandomChallengeCard() // scroll to a random card other than the current one
        fun setChallengeCards(cards: List<ComfortZoneChallenge>)
        fun unselectChallenge() // un-select card, there was an issue saving it

        fun showProgress()
        fun hideProgress()
        fun showHelp()
        fun showErrorDialog()

        fun navigateToPreviousScreen()
        fun navigateToPreviousScreenWithStateModified()

        /**
         * Written by the presenter when a category is picked and read when it reports an accepted
         * challenge.
         */
        var currentCategory: ComfortZoneCategory

    }

    interface Presenter: BasePresenter {
        fun onStart()

        fun onBackBtnClicked()
        fun onHelpBtnClicked()
        fun onCategoryClicked(category: ComfortZoneCategory)
        fun onGenerateBtnClicked()
        fun onChallengeSelected(challenge: ComfortZoneChallenge)

    }
}

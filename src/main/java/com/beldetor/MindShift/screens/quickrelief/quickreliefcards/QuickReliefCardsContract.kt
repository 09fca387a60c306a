/*
 * Defines the cards screen's presenter and view. The presenter handles the back and two banner
 * buttons. The view switches between two card styles, fills the deck and dots, and navigates to
 * the previous screen, coping cards or the chill zone.
 */
package com.beldetor.MindShift.screens.quickrelief.quickreliefcards

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.QuickReliefCard

interface QuickReliefCardsContract {
    interface Presenter : BasePresenter {
        fun onBackBtnClicked()
        fun onCopingCardsBtnClicked()
        fun onChillZoneBtnClicked()
    }

    interface View : BaseView<Presenter> {
        fun setScreenStateCardTypeGroundYourself()
        fun setScreenStateCardTypeShiftYourThinking()
        fun setupBackBtn()
        fun setupCards(cards: List<QuickReliefCard>)
        fun configureDots(size: Int)
        fun navigateToPreviousScreen()
        fun navigateToCopingCards()
        fun navigateToChillZone()
    }
}

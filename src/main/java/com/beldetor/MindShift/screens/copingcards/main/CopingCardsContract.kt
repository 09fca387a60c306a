package com.beldetor.MindShift.screens.copingcards.main

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.CopingCard
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType

/**
 * Contract for the coping card decks: one deck per anxiety type plus the user's own deck.
 */
interface CopingCardsContract {
    interface View : BaseView<Presenter> {
        /**
         * Starts as Uninitialized until the server has said whether ten custom cards exist.
         */
        var customCopingCardLimitState: CustomEntryLimit
        val customType: AnxietyType

        fun setupBackBtn()
        fun setupAddCardBtn()
        fun setupScrollView()
        fun setupCategoryList(types: List<AnxietyType>)
        fun selectCustomCategory()
        fun setGradient(resId: Int)
        fun setListData(cards: List<CopingCard>)
        fun configureDots(count: Int)
        fun scrollToFirstCard()
        fun scrollToLastCard()
        fun showCustomCopingCardCountExceededError()
        fun navigateToCreateCardScreen(card: CopingCard)
        fun navigateToPreviousScreen()
    }

    interface Presenter : BasePresenter {
        fun start()
        fun onFilterChanged(filter: AnxietyType)
        fun onAddBtnClicked()
        fun onBackBtnClicked()
        fun onEditCardBtnClicked(card: CopingCard)
        fun onCopingCardCreated()
        fun onCopingCardModified()
        fun onCopingCardDeleted()
    }
}

/*
 * Drives a quick-relief card screen: the card type given at construction picks the screen state
 * and which data-source stream supplies the cards. subscribe configures the screen and starts
 * loading. Results are delivered on the main thread to the view, which shows one dot per card and
 * then the cards. The subscription lives in the view's disposables, so unsubscribe stops it.
 */
package com.beldetor.MindShift.screens.quickrelief.quickreliefcards

import com.beldetor.MindShift.data.models.local.QuickReliefCard
import com.beldetor.MindShift.data.models.local.QuickReliefCardType
import com.beldetor.MindShift.data.repos.CopingCardsRepo.CopingCardsDataSource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class QuickReliefCardsPresenter(
        private val view: QuickReliefCardsContract.View,
        private val cardType: QuickReliefCardType,
        private val cardsDataSource: CopingCardsDataSource
) : QuickReliefCardsContract.Presenter {
    /**
     * The view learns its presenter here, so constructing this object is enough to wire both
     * sides.
     */
    init {
        view.presenter = this
    }

    override fun subscribe() {
        setupScreenForCardType(cardType)
        view.setupBackBtn()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onCopingCardsBtnClicked() {
        view.navigateToCopingCards()
    }

    override fun onChillZoneBtnClicked() {
        view.navigateToChillZone()
    }

    fun setupScreenForCardType(cardType: QuickReliefCardType) {
        // Any type other than SHIFT_YOUR_THINKING falls through to the ground-yourself state and
        // cards.
        if (cardType == QuickReliefCardType.SHIFT_YOUR_THINKING) {
            view.setScreenStateCardTypeShiftYourThinking()
            getCards(cardsDataSource.getShiftYourselfCards())
        } else {
            view.setScreenStateCardTypeGroundYourself()
            getCards(cardsDataSource.getGroundYourselfCards())
        }
    }

    fun getCards(observable: Observable<List<QuickReliefCard>>) {
        // The source is subscribed on the io scheduler, and each emitted list is handed to the
        // view on the main thread.
        val cardsObservable = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        cardsObservable.subscribeBy(
                // Errors are ignored
                onError = { },
                onNext = {
                    view.configureDots(it.size)
                    view.setupCards(it)
                }
        ).addTo(view.disposables)
    }
}

/*
 * Runs the coping-cards screen. It loads the anxiety types, adds the view's custom type at the
 * end, and shows the cards for the selected type. Default cards come from the data source,
 * filtered by type id; custom cards are fetched after a network check. Every Rx chain works on the
 * io scheduler, delivers on the main thread, and is added to the view's disposables, which
 * unsubscribe clears. The view holds the shared state: the custom type and the custom-card limit
 * state, which subscribe fetches and the add button reads.
 */
package com.beldetor.MindShift.screens.copingcards.main

import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CopingCard
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.NewCopingCard
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.AnxietyTypeRepository.AnxietyTypeDataSource
import com.beldetor.MindShift.data.repos.CopingCardsRepo.CopingCardsDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class CopingCardsPresenter(
        private val view: CopingCardsContract.View,
        private val copingCardsDataSource: CopingCardsDataSource,
        private val anxietyTypeRepository: AnxietyTypeDataSource,
        private val networkUtil: NetworkUtil,
        private val analyticsRepository: AnalyticsRepository
) : CopingCardsContract.Presenter {

    init {
        // Registers on the view during construction, so the view can call the presenter before
        // start runs.
        view.presenter = this
    }

    override fun start() {
        view.setupBackBtn()
        view.setupAddCardBtn()
        view.setupScrollView()
        // Loading the types also loads the cards of the first type, so start needs no separate
        // card fetch.
        getAnxietyTypes()
    }

    override fun subscribe() {
        getCustomCopingCardLimitState()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onFilterChanged(filter: AnxietyType) {
        analyticsRepository.copingCardDeckSelected(filter)
        getCopingCards(filter)
    }

    override fun onAddBtnClicked() {
        if (!networkUtil.isNetworkAvailable()) {
            view.showNoNetworkError()
            return
        }

        // The retry runs only when the limit fetch completes. A failed fetch in
        // getCustomCopingCardLimitState shows an error and this tap goes no further.
        if (view.customCopingCardLimitState is CustomEntryLimit.Uninitialized) {
            getCustomCopingCardLimitState { // Retry adding coping card after we have retrieved the limitState
                getCustomCopingCards()
                // If onNext stored a limit state, this second pass checks the network again and
                // then reaches the LimitReached or navigate branch.
                onAddBtnClicked()
            }
            return
        }

        if (view.customCopingCardLimitState is CustomEntryLimit.LimitReached) {
            view.showCustomCopingCardCountExceededError()
            return
        }
        view.navigateToCreateCardScreen(NewCopingCard)
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onEditCardBtnClicked(card: CopingCard) {
        // NewCopingCard is the placeholder shown for an empty list, so tapping it goes through the
        // same network and limit checks as the add button.
        when (card) {
            is NewCopingCard -> onAddBtnClicked()
            else -> {
                view.navigateToCreateCardScreen(card)
            }
        }
    }

    override fun onCopingCardCreated() {
        // Selects the custom category before the refresh, so the new list and the custom gradient
        // match the selection.
        view.selectCustomCategory()
        getCustomCopingCards(scrollToLast = true)
    }

    override fun onCopingCardModified() {
        getCustomCopingCards()
    }

    override fun onCopingCardDeleted() {
        getCustomCopingCards()
    }

    /**
     * Each emitted list of types rebuilds the category list with customType last. It then loads
     * the cards of the first entry, so the first repository type starts selected, or the custom
     * type when the repository returns no types.
     */
    fun getAnxietyTypes() {
        anxietyTypeRepository.getAnxietyTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { error ->
                            handleError(error)
                        },
                        onNext = { types ->
                            val typesWithCustom = types.toMutableList()
                            typesWithCustom.add(view.customType)
                            view.setupCategoryList(typesWithCustom)
                            getCopingCards(typesWithCustom.first())
                        }
                ).addTo(view.disposables)
    }

    fun getCustomCopingCardLimitState(onCompleteHandler: () -> Unit = {}) {
        // The limit query runs once for each value checkNetworkState emits. onCompleteHandler runs
        // only if the whole chain completes; an error goes to handleError instead.
        networkUtil.checkNetworkState()
                .flatMap { copingCardsDataSource.getCustomCopingCardsLimitState() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { error ->
                            handleError(error)
                        },
                        onComplete = {
                            onCompleteHandler()
                        },
                        onNext = { limitState ->
                            view.customCopingCardLimitState = limitState
                        }).addTo(view.disposables)
    }

    /**
     * A type equal to view.customType goes to the network-backed custom path. Otherwise the
     * default cards are flattened, filtered by anxietyType against the type's id, and gathered
     * into one list. The view therefore gets a single setListData call, possibly empty, before the
     * gradient and scroll are set on completion.
     */
    fun getCopingCards(situation: AnxietyType) {
        if (situation == view.customType) {
            getCustomCopingCards()
            return
        }

        copingCardsDataSource.getDefaultCopingCards()
                .flatMapIterable { it }
                .filter { it.anxietyType == situation.id }
                .toList().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { error ->
                            handleError(error)
                        },
                        onComplete = {
                            view.setGradient(situation.getGradient())
                            view.scrollToFirstCard()
                        },
                        onNext = { copingCards ->
                            setListData(copingCards)
                        }
                ).addTo(view.disposables)
    }

    /**
     * On error the list falls back to the placeholder and the custom gradient is still applied, so
     * the previous deck is not left on screen. With scrollToLast true, the view scrolls to the
     * last card instead of the first.
     */
    fun getCustomCopingCards(scrollToLast: Boolean = false) {
        networkUtil.checkNetworkState()
                .flatMap { copingCardsDataSource.getCustomCopingCards() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { error ->
                            handleError(error)
                            setListData(arrayListOf())
                            view.setGradient(view.customType.getGradient())
                        },
                        onComplete = {
                            view.setGradient(view.customType.getGradient())
                        },
                        onNext = { copingCards ->
                            setListData(copingCards)
                            if (scrollToLast) view.scrollToLastCard() else view.scrollToFirstCard()
                        }
                ).addTo(view.disposables)
    }

    fun setListData(copingCards: List<CopingCard>) {
        // Dots use the real count, so an empty list gives zero dots while one placeholder card is
        // shown.
        view.configureDots(copingCards.size)
        if (copingCards.isEmpty())
            view.setListData(arrayListOf(NewCopingCard))
        else
            view.setListData(copingCards)
    }

    fun handleError(error: Throwable) {
        // The debug toast appears for every error. After it, NoNetworkException gets the
        // no-network message and any other error gets the generic one.
        view.showDebugToast(error)
        when (error) {
            is NoNetworkException -> view.showNoNetworkError()
            else -> view.showGenericError()
        }
    }
}

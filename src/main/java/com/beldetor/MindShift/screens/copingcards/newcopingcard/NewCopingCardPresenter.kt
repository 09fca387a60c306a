/*
 * Drives the screen that creates, edits or deletes one coping card held by the view. start() fills
 * the view from view.card and copies its content into view.newContent. Text edits then update
 * newContent and the save button state. Save, update and delete run as Rx chains that check the
 * network first, call the data source on the io scheduler and report on the main thread. Each
 * subscription goes into view.disposables, which unsubscribe() clears, and success closes the
 * screen with a result code for the change.
 */
package com.beldetor.MindShift.screens.copingcards.newcopingcard

import android.app.Activity
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.DeleteException
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CustomCopingCard
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.CopingCardsRepo.CopingCardsDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class NewCopingCardPresenter(
        private val view: NewCopingCardContract.View,
        private val copingCardsDataSource: CopingCardsDataSource,
        private val networkUtil: NetworkUtil,
        private val analyticsRepository: AnalyticsRepository
) : NewCopingCardContract.Presenter {

    /**
     * Registers this presenter with the view so view callbacks reach the methods below.
     */
    init {
        view.presenter = this
    }

    override fun start() {
        view.setGradient(view.getCustomType().getGradient())
        view.setupBackBtn()
        view.setupDeleteBtn()
        view.setupSaveBtn()
        // Seeding newContent with the stored content makes setSubmitBtnState treat untouched text
        // as unchanged.
        view.newContent = view.card.content
        view.setupCard(view.card)
        // Blank content marks a new card: content "" gives the new-card title and no delete
        // button.
        when (view.card.content.isBlank()) {
            true -> {
                view.setNewCardTitle()
                view.hideDeleteBtn()
            }
            false -> {
                view.setEditCardTitle()
                view.showDeleteBtn()
            }
        }
        view.disableSaveBtn()
    }

    override fun subscribe() {}

    override fun unsubscribe() { view.disposables.clear() }

    override fun onBackBtnClicked() {
        // Unsaved edits prompt a discard dialog; unchanged text leaves at once with RESULT_OK.
        when (view.card.content != view.newContent) {
            true -> view.showDiscardConfirmationDialog()
            false -> view.navigateToPreviousScreen(Activity.RESULT_OK)
        }
    }

    override fun onSaveBtnClicked() {
        // Content is copied into the card first so either call persists the edited text; a blank
        // id means the card was never stored, so it is saved rather than updated.
        view.card.content = view.newContent
        when (view.card.id.isBlank()) {
            true -> saveCard(view.card)
            false -> updateCard(view.card)
        }
    }

    override fun onDeleteBtnClicked() { view.showDeleteConfirmationDialog() }

    override fun onDiscardConfirmed() { view.navigateToPreviousScreen(Activity.RESULT_OK) }

    override fun onDeleteConfirmed() { deleteCard(view.card) }

    override fun onTextChanged(newContent: String) {
        view.newContent = newContent
        setSubmitBtnState()
    }

    fun saveCard(card: CustomCopingCard) {
        // The data-source save runs only after the network check emits; a failure there skips it
        // and goes to handleError. Progress shows on subscribe and hides on error or completion.
        networkUtil.checkNetworkState()
                .flatMap { copingCardsDataSource.saveNewCard(card) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showProgress() }
                .doOnError { view.hideProgress() }
                .doOnComplete { view.hideProgress() }
                .subscribeBy(
                        onNext = {
                            analyticsRepository.copingCardCreated()
                            // result code for a newly created card
                            view.navigateToPreviousScreen(Constants.RESULT_COPING_CARD_CREATED)
                        },
                        onError = { handleError(it) })
                .addTo(view.disposables)
    }

    fun deleteCard(card: CustomCopingCard) {
        // Same chain shape as saveCard, but a successful delete returns RESULT_COPING_CARD_DELETED
        // with no analytics event.
        networkUtil.checkNetworkState()
                .flatMap { copingCardsDataSource.deleteCard(card) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showProgress() }
                .doOnError { view.hideProgress() }
                .doOnComplete { view.hideProgress() }
                .subscribeBy(
                        // result code for a deleted card
                        onNext = { view.navigateToPreviousScreen(Constants.RESULT_COPING_CARD_DELETED) },
                        onError = { handleError(it) })
                .addTo(view.disposables)
    }

    fun updateCard(card: CustomCopingCard) {
        networkUtil.checkNetworkState()
                .flatMap { copingCardsDataSource.updateCard(card) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showProgress() }
                .doOnError { view.hideProgress() }
                .doOnComplete { view.hideProgress() }
                .subscribeBy(
                        onNext = {
                            // result code for an updated card
                            view.navigateToPreviousScreen(Constants.RESULT_COPING_CARD_MODIFIED)
                        },
                        onError = { handleError(it) })
                .addTo(view.disposables)
    }

    fun handleError(error: Throwable) {
        // Every error gets the debug toast; only the three listed types add a user-facing message,
        // and others get nothing else.
        view.showDebugToast(error)
        when (error) {
            is NoNetworkException -> view.showNoNetworkError()
            is SaveException -> view.showErrorSavingDialog()
            is DeleteException -> view.showErrorDeletingDialog()
        }
    }

    fun setSubmitBtnState() {
        // Enabled only for non-blank text that differs from the stored content: with content
        // "abc", the text "abc" or "  " disables save, while "abcd" enables it.
        when (!view.newContent.isBlank() && view.newContent != view.card.content) {
            true -> view.enableSaveBtn()
            false -> view.disableSaveBtn()
        }
    }
}

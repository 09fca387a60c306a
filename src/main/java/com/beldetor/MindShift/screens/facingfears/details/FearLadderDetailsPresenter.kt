/*
 * Drives the details screen. It binds itself to the view and fills the view on subscribe. A
 * confirmed delete becomes a network check followed by a repository delete. The chain runs on an
 * io thread and reports back on the main thread. Progress is hidden on both outcomes, and then the
 * screen either leaves with a deleted result or shows an error. The subscription lives in the
 * view's disposables, so unsubscribe cancels it.
 */
package com.beldetor.MindShift.screens.facingfears.details

import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.repos.FacingFearsRepo.FacingFearsRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

    class FearLadderDetailsPresenter(private val view: FearLadderDetailsContract.View,
                                     private val fear: Fear,
                                     private val networkUtil: NetworkUtil,
                                     private val fearsRepository: FacingFearsRepository
    ): FearLadderDetailsContract.Presenter {
        init {
            // Gives the view a presenter, so its click listeners can reach this object.
            view.presenter = this
        }

        override fun subscribe() {
            view.setupBackBtn()
            view.setupDeleteBtn()
            view.setFear(fear)
        }

        override fun unsubscribe() {
            // clear disposes a running delete but keeps the container usable for later
            // subscriptions, unlike dispose.
            view.disposables.clear()
        }

        override fun onBackBtnClicked() {
            view.navigateToPreviousScreen()
        }

        override fun onDeleteBtnClicked() {
            view.showDeleteConfirmationDialog()
        }

        override fun onDeleteConfirmed() {
            deleteFear(fear)
        }

        /**
         * Progress is shown before the network check so the user sees feedback at once. If the
         * check emits an error, flatMap never calls the repository and the onError branch runs
         * instead.
         */
        fun deleteFear(fear: Fear) {
            view.showProgress()
            networkUtil.checkNetworkState()
                    .flatMap { fearsRepository.deleteFear(fear) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(onNext = {
                        view.hideProgress()
                        view.navigateToPreviousScreenWithStateDeleted()
                    }, onError = {
                        view.hideProgress()
                        handleError(it)
                    })
                    .addTo(view.disposables)
        }

        /**
         * Every error gets a debug toast. NoNetworkException maps to the no-network message, and
         * any other error maps to the generic one.
         */
        fun handleError(error: Throwable) {
            view.showDebugToast(error)
            if(error is NoNetworkException)
                view.showNoNetworkError()
            else
                view.showGenericError()
        }
    }

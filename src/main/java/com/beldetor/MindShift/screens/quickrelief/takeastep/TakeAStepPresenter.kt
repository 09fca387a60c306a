/*
 * Loads the take-a-step items and responds to the screen's events. subscribe wires the back button
 * and bottom banner and then starts loading the steps. Item taps are logged to analytics and then
 * open a dialog. The load subscription is kept in the view's disposables, so unsubscribe ends it.
 */
package com.beldetor.MindShift.screens.quickrelief.takeastep

import com.beldetor.MindShift.data.models.local.TakeAStepItem
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.TakeAStepRepo.TakeAStepDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class TakeAStepPresenter(
        private val view: TakeAStepContract.View,
        private val takeAStepDataSource: TakeAStepDataSource,
        private val analyticsRepository: AnalyticsRepository
): TakeAStepContract.Presenter {
    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.setupBackBtn()
        view.setupBottomBanner()
        getSteps()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onTakeAStepItemClicked(item: TakeAStepItem) {
        // The analytics event is recorded before the dialog opens, so every tap is logged even if
        // the dialog is dismissed at once.
        analyticsRepository.quickReliefStepClicked(item)
        view.showStepDialog(item)
    }

    override fun onBottomBannerClicked() {
        view.navigateToTakingAction()
    }

    /**
     * The data source is subscribed on the io scheduler and results arrive on the main thread.
     * Each emitted list replaces the one already on screen.
     */
    fun getSteps() {
        takeAStepDataSource.getSteps()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        // Errors are ignored
                        onError = {},
                        onNext = {
                            view.setupList(it)
                        }
                )
                .addTo(view.disposables)
    }
}

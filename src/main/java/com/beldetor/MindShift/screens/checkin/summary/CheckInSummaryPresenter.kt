/*
 * Loads the check-ins and turns them into chart and list data for the summary view, and turns
 * button and item clicks into view navigation. A load first checks the network, fetches on the io
 * scheduler and delivers on the main thread, and its subscription is added to the view's
 * disposables. The shouldRefresh flag decides whether a resume reloads: a success clears it, while
 * an error or a changed check-in leaves it set, so the next resume tries again.
 */
package com.beldetor.MindShift.screens.checkin.summary

import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.ChartUtils
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.CheckInRepo.CheckInDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class CheckInSummaryPresenter(
    private val view: CheckInSummaryContract.View,
    private val networkUtil: NetworkUtil,
    private val checkInRepo: CheckInDataSource,
    private val chartUtils: ChartUtils,
    private val analyticsRepo: AnalyticsRepository
) : CheckInSummaryContract.Presenter {

    // True until a load succeeds, and again after a check-in changed.
    private var shouldRefresh = true

    /**
     * The activity relies on this assignment because it keeps no reference to the presenter it
     * constructs.
     */
    init {
        view.presenter = this
        view.setupChart()
    }

    override fun subscribe() {
        view.setupBackBtn()
        view.setupInfoBtn()
        if (shouldRefresh) getCheckIns()
    }

    /**
     * Uses clear rather than dispose, so the same CompositeDisposable still accepts the
     * subscription made on the next resume.
     */
    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen(view.needsHelp)
    }

    override fun onInfoBtnClicked() {
        analyticsRepo.checkinSummaryInfo()
        view.showHelp()
    }

    override fun onCheckInClicked(checkIn: SavedCheckIn) {
        view.navigateToCheckInDetailsScreen(checkIn)
    }

    override fun onCheckInsChanged() {
        shouldRefresh = true
    }

    private fun getCheckIns() {
        // If the network check fails, flatMap never reaches the repository and the error goes to
        // handleError. doOnSubscribe comes after observeOn, so showProgress runs on the thread
        // that subscribes, which is the main thread when called from onResume.
        networkUtil.checkNetworkState()
            .flatMap { checkInRepo.getPastFifteenDaysCheckIns() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showProgress() }
            .subscribeBy(
                onError = { handleError(it) },
                onNext = { checkIns ->
                    shouldRefresh = false
                    view.hideProgress()
                    // Newest first, one section per day of the month.
                    val sections = checkIns.groupBy { it.dayOfMonth }
                    view.setChartData(chartUtils.formatDataForBarChart(sections))
                    view.setCheckInList(chartUtils.formatDataForList(sections))
                }
            ).addTo(view.disposables)
    }

    private fun handleError(error: Throwable) {
        view.hideProgress()
        view.showDebugToast(error)
        if (error is NoNetworkException) view.showNoNetworkError() else view.showGenericError()
    }
}

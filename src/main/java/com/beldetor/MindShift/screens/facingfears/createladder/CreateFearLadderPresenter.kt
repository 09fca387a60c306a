/*
 * Controls the fear ladder screen. It shows the launch help dialog if the preference asks for it,
 * and keeps the build button enabled only while the fear has a valid step. It refuses an invalid
 * ladder with a dialog, and creates a valid one through the repository after a network check.
 * Pending requests live in the view's disposables. A successful create logs analytics and shows
 * the completion dialog, whose closing returns to the landing page.
 */
package com.beldetor.MindShift.screens.facingfears.createladder

import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.FacingFearsRepo.FacingFearsRepository
import com.beldetor.MindShift.data.repos.SharedPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CreateFearLadderPresenter(private val view: CreateFearLadderContract.View,
                                private val sharedPrefs: SharedPrefs,
                                private val networkUtil: NetworkUtil,
                                private val fearsRepository: FacingFearsRepository,
                                private val analyticsRepository: AnalyticsRepository) : CreateFearLadderContract.Presenter {

    init {
        view.presenter = this
    }

    override fun onStart() {
        if (sharedPrefs.showFearLadderHelpOnLaunch)
            // The launch dialog gets a skip button; the dialog opened from the help button does
            // not.
            view.showHelpDialog(sharedPrefs, true)
    }

    override fun subscribe() {
        view.setupBackBtn()
        view.setupHelpBtn()
        view.setupBuildBtn()
        view.setupFearLadder()
        // This runs after the ladder view is given the fear, so the button reflects the current
        // steps.
        setBuildBtnState()
    }

    override fun unsubscribe() {
        view.disposables.clear()
        // Clearing a request while it runs leaves no callback to hide the overlay, so it is hidden
        // here.
        view.hideProgress()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onHelpBtnClicked() {
        analyticsRepository.fearBuildLadderInfoClicked()
        view.showHelpDialog(sharedPrefs, false)
    }

    override fun onStepChanged(fear: Fear) {
        // Only the ladder is copied, so view.fear stays the same instance the ladder view holds.
        view.fear.ladder = fear.ladder
        setBuildBtnState()
    }

    override fun onCompletionDialogClosed() {
        view.navigateToFacingFearLandingPageWithStateCreated()
    }

    override fun onBuildBtnClicked() {
        if (view.fear.hasInvalidLadder()) {
            view.showFormattingErrorDialog()
            // The button stays disabled until the next edit or resume calls setBuildBtnState
            // again.
            view.disableBuildBtn()
        }
        else createLadder()
    }

    fun setBuildBtnState() {
        if (view.fear.hasValidStep()) view.enableBuildBtn() else view.disableBuildBtn()
    }

    fun createLadder() {
        view.disableBuildBtn()
        view.showProgress()

        // The create call reads view.fear only after the network check and a 500 ms delay, so it
        // sends whatever ladder is current at that moment.
        val createLadder = networkUtil.checkNetworkState()
                .delay(500, TimeUnit.MILLISECONDS)
                .flatMap { fearsRepository.createFear(view.fear) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        createLadder.subscribeBy(
                onError = {
                    view.hideProgress()
                    handleError(it)
                },
                onNext = {
                    analyticsRepository.fearCreationSubmitted()
                    view.hideProgress()
                    view.showCompletionDialog(sharedPrefs)
                }
        ).addTo(view.disposables)
    }

    /**
     * The build button is disabled during creation, so its state is re-evaluated here.
     */
    fun handleError(error: Throwable) {
        setBuildBtnState()
        view.showDebugToast(error)

        // NoNetworkException gets its own message; every other error shows the generic one.
        if (error is NoNetworkException) view.showNoNetworkError()
        else view.showGenericError()
    }
}

/*
 * Mediates the share tab: construction binds this presenter into the view, subscribe wires buttons
 * and text, and a share-app click is logged to analytics before the share sheet opens.
 */
package com.beldetor.MindShift.screens.main.share

import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository

class SharePresenter(
    private val view: ShareContract.View,
    private val analyticsRepository: AnalyticsRepository
    ) : ShareContract.Presenter {

    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.setupShareAppBtn()
        view.setupShareProgressBtn()
        view.setupContentText()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onShareProgressBtnClicked() {
        view.navigateToShareProgressScreen()
    }

    override fun onShareAppBtnClicked() {
        analyticsRepository.shareApp()
        view.shareApp()
    }
}

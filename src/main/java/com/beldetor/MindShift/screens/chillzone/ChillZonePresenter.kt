/*
 * Drives the chill zone screen. The constructor binds to the view and starts the splash, and
 * subscribe restores the saved voice preference and loads items. The handlers either save the
 * voice choice and log it, or ask the view to navigate. Subscriptions live in the view's
 * disposables.
 */
package com.beldetor.MindShift.screens.chillzone

import com.beldetor.MindShift.data.models.local.ChillZoneItem
import com.beldetor.MindShift.data.models.local.VoicePreference
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.ChillZoneRepo.ChillZoneDataSource
import com.beldetor.MindShift.data.repos.SharedPrefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ChillZonePresenter(private val view: ChillZoneContract.View,
                         private val chillZoneDataSource: ChillZoneDataSource,
                         private val sharedPrefs: SharedPrefs,
                         private val analyticsRepository: AnalyticsRepository) : ChillZoneContract.Presenter {


    override fun subscribe() {
        view.setupBackBtn()
        // The preference is stored as an int, and fromInt maps it back to the enum.
        view.setupVoicePreferenceSwitch(VoicePreference.fromInt(sharedPrefs.voicePreference))
        getData()
    }

    override fun unsubscribe() {
        // Cancels the item stream so that setupList is not called on a stopped activity.
        view.disposables.clear()
    }
    override fun onSplashImageClicked() {
        view.skipSplashImage()
    }

    override fun onVoicePreferenceChanged(preference: VoicePreference) {
        sharedPrefs.voicePreference = preference.value
        analyticsRepository.voiceChanged(preference)
    }

    override fun onItemClicked(item: ChillZoneItem) {
        view.navigateToAudioPlayer(item)
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }
    init {
        // This runs inside the activity's onCreate, so presenter is set before any listener can
        // fire.
        view.presenter = this
        view.setupSplashImage()
        view.fadeInSplashMessage()
    }

    fun getData() {
        // Items are fetched on the io scheduler and delivered on the main thread because setupList
        // touches views. Errors are ignored, which leaves the list as it was.
        chillZoneDataSource.getChillZoneItems()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {},
                onNext = { audioFiles -> view.setupList(audioFiles) }
            ).addTo(view.disposables)
    }
}

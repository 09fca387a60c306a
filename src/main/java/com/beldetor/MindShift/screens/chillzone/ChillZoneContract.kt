/*
 * Defines the two halves of the chill zone screen. View holds the setup, animation and navigation
 * commands the presenter drives. Presenter holds the user-event handlers the view forwards, plus
 * subscribe and unsubscribe from BasePresenter.
 */
package com.beldetor.MindShift.screens.chillzone

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.ChillZoneItem
import com.beldetor.MindShift.data.models.local.VoicePreference

interface ChillZoneContract {
    interface View : BaseView<Presenter> {
        fun setupBackBtn()
        fun setupSplashImage()
        fun setupVoicePreferenceSwitch(preference: VoicePreference)
        fun fadeInSplashMessage()
        fun setupList(audioFiles: List<ChillZoneItem>)
        fun navigateToAudioPlayer(item: ChillZoneItem)
        fun navigateToPreviousScreen()
        /**
         * Cuts short the splash that fadeInSplashMessage started.
         */
        fun skipSplashImage()
    }

    interface Presenter : BasePresenter {
        fun onSplashImageClicked()
        fun onVoicePreferenceChanged(preference: VoicePreference)
        fun onItemClicked(item: ChillZoneItem)
        fun onBackBtnClicked()
    }
}

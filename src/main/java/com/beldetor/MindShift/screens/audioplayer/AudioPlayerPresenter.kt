/*
 * Drives the audio player screen. On creation it attaches itself to the view and logs that the
 * track started. On each subscribe it sets up the player, buttons, track title, and the toolbar
 * title and banner for either quick relief or chill zone mode. On finish it logs whether most of
 * the track was heard, then releases the player.
 */
package com.beldetor.MindShift.screens.audioplayer

import com.beldetor.MindShift.data.models.local.VoicePreference
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.SharedPrefs

class AudioPlayerPresenter(
    private val view: AudioPlayerContract.View,
    private val launchedFromQuickRelief: Boolean,
    private val sharedPrefs: SharedPrefs,
    private val analyticsRepository: AnalyticsRepository

) : AudioPlayerContract.Presenter {


    init {
        view.presenter = this

        // view.item must already be set when this runs, since the start event is logged for it.
        analyticsRepository.audioStarted(view.item)
    }


    override fun subscribe() {
        view.apply {
            initializePlayer(getFileName())
            setupBackBtn()
            setupBottomBanner()

            if (launchedFromQuickRelief) {
                setQuickReliefTitle()
                showBottomBanner()
            } else {
                setChillZoneTitle()
                hideBottomBanner()
            }

            setTrackTitle(view.item.title)
        }
    }

    override fun onActivityFinishing() {
        if (view.playedMajority) {
            analyticsRepository.playedMajorityOfAudioTrack(view.item)
        }

        view.releasePlayer()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnPressed() {
        view.navigateToPreviousScreen()
    }

    override fun onBottomBannerClicked() {
        view.navigateToChillZone()
    }

    /**
     * Picks the male or female file by the stored voice preference, lowercases it, then drops a
     * trailing .mp3 to give a raw resource name. Because lowercasing comes first, "Breath.MP3"
     * becomes "breath".
     */
    fun getFileName(): String {
        val preference = VoicePreference.fromInt(sharedPrefs.voicePreference)

        return when (preference) {
            VoicePreference.MALE -> view.item.audioMale
            VoicePreference.FEMALE -> view.item.audioFemale
        }.toLowerCase().removeSuffix(".mp3")
    }
}

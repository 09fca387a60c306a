/*
 * Plays one bundled MP3 track from the app's raw resources in an ExoPlayer and serves as the View
 * half of an MVP pair with AudioPlayerPresenter. onCreate reads the item and launch mode from the
 * intent, builds the presenter and restores a saved position. onResume then asks the presenter to
 * subscribe, which creates the player. The playback position and window index are kept in fields
 * so that a recreated screen can seek back to where playback stopped. The progress bar listener
 * sets playedMajority, which the presenter reads when the activity finishes to log analytics.
 */
package com.beldetor.MindShift.screens.audioplayer

import android.content.Intent
import android.os.Bundle
import android.widget.SeekBar
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.ChillZoneItem
import com.beldetor.MindShift.screens.chillzone.ChillZoneActivity
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_audio_player.*

class AudioPlayerActivity : BaseActivity(), AudioPlayerContract.View, SeekBar.OnSeekBarChangeListener {

    override lateinit var presenter: AudioPlayerContract.Presenter
    override val disposables = CompositeDisposable()
    override lateinit var item: ChillZoneItem
    override var screenName = "ChillZone"
    override var playedMajority = false

    lateinit var player: ExoPlayer
    // Position in milliseconds. It is filled from the saved bundle or by releasePlayer, and
    // initializePlayer's seekTo consumes it.
    var playbackPosition: Long = 0
    var currentWindow: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_player)

        val launchedFromQuickRelief = intent.getBooleanExtra("EXTRA_LAUNCHED_FROM_QUICK_RELIEF", false)

        if (launchedFromQuickRelief) {
            screenName = "QuickRelief_TakeABreath"
        }

        // If the intent carries no item, the screen falls back to the quick relief item, so item
        // is always set before the presenter is built.
        item = intent.getParcelableExtra("EXTRA_CHILL_OUT_ITEM")
                ?: ChillZoneItem.getItemForQuickRelief(this)

        // The presenter's init assigns itself to presenter and reads view.item for analytics, so
        // this must run after item is assigned.
        presenter = AudioPlayerPresenter(
            this,
            launchedFromQuickRelief,
            Injector.provideSharedPrefs(this),
            analyticsRepo
        )

        savedInstanceState?.let {
            playbackPosition = it.getLong("EXTRA_CURRENT_POSITION")
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        // Only a finishing activity reports analytics and releases the player through the
        // presenter. When the activity is recreated instead of finishing, onDestroy does the
        // release.
        if (isFinishing) {
            presenter.onActivityFinishing()
        }

        super.onPause()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onDestroy() {
        // A finishing activity has already released the player in onPause, so only the
        // non-finishing case releases here. The isInitialized check covers destruction before
        // onResume ever built the player.
        if (!isFinishing && ::player.isInitialized) {
            releasePlayer()
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the live position so that onCreate or onRestoreInstanceState can hand it to the
        // next seekTo after recreation.
        outState.putLong("EXTRA_CURRENT_POSITION", player.currentPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        playbackPosition = savedInstanceState.getLong("EXTRA_CURRENT_POSITION")
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener {
            presenter.onBackBtnPressed()
        }
    }

    override fun setupBottomBanner() {
        bottomBannerBtn.setOnClickListener {
            presenter.onBottomBannerClicked()
        }
    }

    override fun setChillZoneTitle() {
        toolbarTitle.text = getString(R.string.title_screen_chill_zone)
    }

    override fun setTrackTitle(title: String) {
        trackTitle.text = title
    }

    override fun setQuickReliefTitle() {
        toolbarTitle.text = getString(R.string.btn_take_a_breath)
    }

    override fun showBottomBanner() {
        bottomBannerBtn.show()
    }

    override fun hideBottomBanner() {
        bottomBannerBtn.hide()
    }

    override fun initializePlayer(fileName: String) {
        // subscribe runs on every resume, so this guard reuses the existing player instead of
        // building a second one.
        if (!::player.isInitialized) {
            player = SimpleExoPlayer.Builder(this, DefaultRenderersFactory(this))
                .setTrackSelector(DefaultTrackSelector())
                .setLoadControl(DefaultLoadControl())
                .build()

            playerView.player = player

            player.playWhenReady = true
            // The seek is issued before prepare. Because prepare is called with resetPosition
            // false, the stored position survives: a restored 30000 ms starts playback 30 s in.
            player.seekTo(currentWindow, playbackPosition)
            player.prepare(buildMediaSource(fileName), false, false)

            // Progress callbacks from the player's bar feed onProgressChanged, which sets
            // playedMajority.
            exo_progress.setOnSeekBarChangeListener(this)

        }
    }

    // Resolves a raw resource name, such as the extensionless name from the presenter's
    // getFileName, to its id; an unknown name gives id 0. It then builds a progressive MP3 source
    // over that resource.
    fun buildMediaSource(fileName: String): MediaSource {
        val rawResId = resources.getIdentifier(fileName, "raw", packageName)
        val rawResourceUri = RawResourceDataSource.buildRawResourceUri(rawResId)
        // The data source is opened and closed here to check the resource, and the factory hands
        // back this same instance on every call.
        val rawResourceDataSource = RawResourceDataSource(this).also { it.open(DataSpec(rawResourceUri)); it.close() }
        val factory = DataSource.Factory { rawResourceDataSource }

        return ProgressiveMediaSource.Factory(factory, Mp3Extractor.FACTORY).createMediaSource(MediaItem.fromUri(rawResourceUri))
    }

    override fun releasePlayer() {
        // Position and window are saved before release so that a later seek can resume from them.
        playbackPosition = player.currentPosition
        currentWindow = player.currentWindowIndex
        player.release()
    }

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }

    // Finishing after the start removes this screen from the back stack. onPause then sees
    // isFinishing and reports through the presenter.
    override fun navigateToChillZone() {
        startActivity(Intent(this, ChillZoneActivity::class.java))
        finish()
    }


    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        seekBar ?: return

        // The threshold is three quarters of the bar's max: with max 1000, any progress of 750 or
        // more sets the flag. fromUser is ignored, and the flag is never cleared, so seeking back
        // keeps it true.
        if (progress >= seekBar.max * .75) {
            playedMajority = true
        }
    }

    // Touch tracking is not needed; only progress values matter.
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}

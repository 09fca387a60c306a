/*
 * Runs the chill zone screen as the passive view of a view and presenter pair. onCreate builds a
 * ChillZonePresenter, whose constructor binds itself to this view and starts the intro splash.
 * Each onResume calls subscribe to set up the back button, voice switch and track list, and onStop
 * clears the disposables that the presenter's data stream was added to. Taps go only to presenter
 * callbacks, and the presenter calls back the animation and navigation methods here.
 */
package com.beldetor.MindShift.screens.chillzone

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.ChillOutListAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.data.models.local.ChillZoneItem
import com.beldetor.MindShift.data.models.local.VoicePreference
import com.beldetor.MindShift.screens.audioplayer.AudioPlayerActivity

import io.reactivex.disposables.CompositeDisposable

class ChillZoneActivity : BaseActivity(), ChillZoneContract.View {
    override lateinit var presenter: ChillZoneContract.Presenter
    /**
     * The presenter adds to this and clears it. Clearing rather than disposing keeps it usable, so
     * the next onResume can add a new subscription.
     */
    override val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chill_zone)
        // This must follow setContentView, because the presenter's init looks up introScrim and
        // splashMessage right away.
        presenter = ChillZonePresenter(
            this,
            Injector.provideChillZoneDataSource(this),
            Injector.provideSharedPrefs(this),
            analyticsRepo
        )
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so all setup runs again and the list is fetched again.
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupBackBtn() {
        findViewById<ImageButton>(R.id.backBtn).setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupSplashImage() {
        findViewById<ConstraintLayout>(R.id.introScrim).setOnClickListener { view ->
            presenter.onSplashImageClicked()
        }
    }

    override fun fadeInSplashMessage() {
        // The message fades in over 4000 ms. After a 1000 ms delay the scrim then fades out over
        // 1000 ms and is hidden, about 6 s in all unless a tap skips it.
        findViewById<TextView>(R.id.splashMessage).animate()
            .alpha(1f)
            .setDuration(4000)
            .withEndAction {
                findViewById<ConstraintLayout>(R.id.introScrim)
                    .animate()
                    .alpha(0f)
                    .setDuration(1000)
                    .setStartDelay(1000)
                    .withEndAction { findViewById<ConstraintLayout>(R.id.introScrim).hide() }
                    .start()
            }
            .start()
    }

    override fun skipSplashImage() {
        findViewById<ConstraintLayout>(R.id.introScrim)
            .animate()
            .alpha(0f)
            .setDuration(500)
            .withEndAction { findViewById<ConstraintLayout>(R.id.introScrim).hide() }
            .start()
    }

    override fun setupVoicePreferenceSwitch(preference: VoicePreference) {
        // The saved choice is checked before the listener is attached, so restoring it does not
        // write it back or log an analytics event. Any other value leaves both buttons unchecked.
        when(preference) {
            VoicePreference.MALE ->  findViewById<RadioGroup>(R.id.voicePrefRb).check(R.id.male)
            VoicePreference.FEMALE -> findViewById<RadioGroup>(R.id.voicePrefRb).check(R.id.female)
            else -> { }
        }


        findViewById<RadioGroup>(R.id.voicePrefRb).setOnCheckedChangeListener { _, id ->
            when(id) {
                R.id.female -> presenter.onVoicePreferenceChanged(VoicePreference.FEMALE)
                R.id.male ->   presenter.onVoicePreferenceChanged(VoicePreference.MALE)
            }
        }
    }

    /**
     * A new adapter is built on every emission, and a row tap goes to the presenter.
     */
    override fun setupList(audioFiles: List<ChillZoneItem>) = findViewById<RecyclerView>(R.id.audioTrackRv).run {
        layoutManager = LinearLayoutManager(context)
        adapter = ChillOutListAdapter(audioFiles) { item -> presenter.onItemClicked(item) }
    }

    override fun navigateToAudioPlayer(item: ChillZoneItem) {
        val intent = Intent(this, AudioPlayerActivity::class.java)
        // The receiving activity has to read the item under this same key.
        intent.putExtra("EXTRA_CHILL_OUT_ITEM", item)
        startActivity(intent)
    }

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }
}

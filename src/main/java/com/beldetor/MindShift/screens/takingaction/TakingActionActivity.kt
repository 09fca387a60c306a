/*
 * Shows a back button and three entry buttons, each of which opens another activity. The presenter
 * is created in onCreate, and its constructor assigns itself to presenter. On each onResume the
 * presenter asks this view to attach its click listeners, and onStop clears the disposables
 * through the presenter. Clicks go to the presenter, which calls back the matching navigate method
 * here, and each navigate method starts its target activity with an explicit intent.
 */
package com.beldetor.MindShift.screens.takingaction

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.screens.comfortzone.landingpage.ComfortZoneActivity
import com.beldetor.MindShift.screens.facingfears.landingpage.FacingFearsActivity
import com.beldetor.MindShift.screens.healthyhabits.HealthHabitsActivity
import io.reactivex.disposables.CompositeDisposable

class TakingActionActivity : BaseActivity(), TakingActionContract.View {

    override lateinit var presenter: TakingActionContract.Presenter
    override val disposables = CompositeDisposable()
    override var screenName = "TakingAction"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)

        setContentView(R.layout.activity_taking_action)

        // Constructing the presenter also fills the lateinit presenter field through its init
        // block, before onResume uses it.
        presenter = TakingActionPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        // Listeners are attached here rather than in onCreate, so they are set again on every
        // resume.
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupBackBtn() {
        findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            presenter.onBackBtnClicked()
        }
    }

    override fun setupFacingFearsBtn() {
        findViewById<ImageView>(R.id.facingFearsBtn).setOnClickListener {
            presenter.onFacingFearsBtnClicked()
        }
    }

    override fun setupComfortZoneChallengesBtn() {
        findViewById<ImageView>(R.id.comfortZoneBtn).setOnClickListener {
            presenter.onComfortZoneChallengesBtnClicked()
        }
    }

    override fun setupHealthyHabitsBtn() {
        findViewById<ImageView>(R.id.healthyHabitsBtn).setOnClickListener {
            presenter.onHealthyHabitsBtnClicked()
        }
    }

    override fun navigateToFacingFears() {
        val intent = Intent(this, FacingFearsActivity::class.java)
        startActivity(intent)
    }

    override fun navigateToComfortZoneChallenges() {
        val intent = Intent(this, ComfortZoneActivity::class.java)
        startActivity(intent)
    }

    override fun navigateToHealthyHabits() {
        val intent = Intent(this, HealthHabitsActivity::class.java)
        startActivity(intent)
    }

    override fun navigateToPreviousScreen() {
        // Uses the activity's standard back handling, so it behaves like the system back button.
        onBackPressed()
    }
}

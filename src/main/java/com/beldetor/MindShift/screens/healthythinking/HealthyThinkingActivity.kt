/*
 * Screen with a back button and three exercise buttons, where every tap is passed to a presenter
 * and turned into navigation. onCreate builds the presenter, and the presenter's constructor
 * registers itself back into presenter. Each onResume calls subscribe, which calls the four setup
 * methods to attach click listeners. Each listener reports to the presenter, which calls one of
 * the navigate methods here. onStop has the presenter clear disposables before the activity itself
 * stops.
 */
package com.beldetor.MindShift.screens.healthythinking

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.screens.beliefexperiments.landingpage.BeliefExperimentsActivity
import com.beldetor.MindShift.screens.copingcards.main.CopingCardsActivity
import com.beldetor.MindShift.screens.thoughtjournal.landingpage.ThoughtJournalActivity
import io.reactivex.disposables.CompositeDisposable

class HealthyThinkingActivity : BaseActivity(), HealthyThinkingContract.View {

    /**
     * Owned by the activity but cleared by the presenter in unsubscribe; nothing in this screen
     * adds work to it.
     */
    override val disposables = CompositeDisposable()
    override lateinit var presenter: HealthyThinkingContract.Presenter
    override var screenName = "HealthyThinking"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        setContentView(R.layout.activity_healthy_thinking)
        // The presenter's init block has already stored itself in presenter, so this assignment
        // writes the same instance again.
        presenter = HealthyThinkingPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        // Listeners are attached again on every resume, but setOnClickListener replaces the
        // earlier listener, so one tap still fires once.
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

    override fun setupThoughtJournalBtn() {
        findViewById<ImageView>(R.id.thoughtJournalBtn).setOnClickListener {
            presenter.onThoughtJournalBtnClicked()
        }
    }

    override fun setupCopingCardsBtn() {
        // The view with id bottomBannerBtn is the one that opens coping cards.
        findViewById<ImageView>(R.id.bottomBannerBtn).setOnClickListener {
            presenter.onCopingCardsBtnClicked()
        }
    }

    override fun setupBeliefExperimentsBtn() {
        findViewById<ImageView>(R.id.beliefExperimentsBtn).setOnClickListener {
            presenter.onBeliefExperimentsBtnClicked()
        }
    }

    override fun navigateToCopingCards() {
        startActivity(Intent(this, CopingCardsActivity::class.java))
    }

    override fun navigateToThoughtJournal() {
        startActivity(Intent(this, ThoughtJournalActivity::class.java))
    }

    override fun navigateToBeliefExperiments() {
        startActivity(Intent(this, BeliefExperimentsActivity::class.java))
    }

    override fun navigateToPreviousScreen() {
        // Relies on the activity's own back handling instead of starting an activity.
        onBackPressed()
    }
}

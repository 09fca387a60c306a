/*
 * Hosts the take-a-step screen and acts as its View. It builds its presenter in onCreate and
 * starts the presenter on every resume. It stops the presenter's work in onStop. Each method
 * either wires a button or list to a presenter callback, or carries out a display or navigation
 * request from the presenter.
 */
package com.beldetor.MindShift.screens.quickrelief.takeastep

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.TakeAStepAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.TakeAStepDialog
import com.beldetor.MindShift.data.models.local.TakeAStepItem
import com.beldetor.MindShift.screens.takingaction.TakingActionActivity
import io.reactivex.disposables.CompositeDisposable

class TakeAStepActivity: BaseActivity(), TakeAStepContract.View {
    override lateinit var presenter: TakeAStepContract.Presenter
    override var screenName: String = "QuickRelief_TakeAStep"
    /**
     * This is shared with the presenter, which adds its subscriptions here and clears them in
     * unsubscribe.
     */
    override val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        setContentView(R.layout.activity_take_a_step)
        // The presenter's init assigns itself to this field, and the assignment here sets the same
        // value again.
        presenter = TakeAStepPresenter(this, Injector.provideTakeAStepDataSource(this), analyticsRepo)
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, so the buttons are rewired and the steps are fetched again
        // every time the screen returns to the foreground.
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupBackBtn() {
        val backBtn = findViewById<ImageButton>(R.id.backBtn)

        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupBottomBanner() {
        val bottomBtn = findViewById<ConstraintLayout>(R.id.bottomBannerBtn)

        bottomBtn.setOnClickListener { presenter.onBottomBannerClicked() }
    }

    override fun setupList(list: List<TakeAStepItem>) {
        // Each call installs a new layout manager and adapter, so a new emission replaces the
        // whole list.
        with(findViewById<RecyclerView>(R.id.stepList)) {
            layoutManager = LinearLayoutManager(context)
            // A tapped item goes to the presenter, which decides whether to log it and show the
            // dialog.
            adapter = TakeAStepAdapter(list) {
                presenter.onTakeAStepItemClicked(it)
            }
        }
    }

    override fun showStepDialog(item: TakeAStepItem) {
        TakeAStepDialog(this, item).show()
    }

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }

    override fun navigateToTakingAction() {
        startActivity(Intent(this, TakingActionActivity::class.java))
        // Finishing this activity removes it from the back stack, so going back from the
        // taking-action screen skips this one.
        finish()

    }

}

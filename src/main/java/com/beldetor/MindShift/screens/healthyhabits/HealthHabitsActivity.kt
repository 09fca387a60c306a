/*
 * Shows a list of healthy habits and opens a detail screen when one is tapped. The activity
 * creates its presenter in onCreate and hands it the data source from Injector. On each onResume
 * it asks the presenter to wire the buttons and load the habits. Taps on the buttons and list
 * items go to the presenter, which calls back into this activity's setup, help and navigation
 * methods. onStop clears the shared disposables so that no habit load is still pending.
 */
package com.beldetor.MindShift.screens.healthyhabits

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.HealthyHabitsAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.GenericHelpDialog
import com.beldetor.MindShift.data.models.local.Habit
import com.beldetor.MindShift.screens.healthyhabits.details.HealthyHabitsDetailActivity
import io.reactivex.disposables.CompositeDisposable

class HealthHabitsActivity : BaseActivity(), HealthyHabitsContract.View {
    override lateinit var presenter: HealthyHabitsContract.Presenter
    override val disposables = CompositeDisposable()
    override var screenName: String = "HealthyHabits"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        setContentView(R.layout.activity_healthy_habits)
        // The presenter's init block also assigns itself to presenter, so the lateinit field is
        // set before onResume calls subscribe.
        presenter = HealthyHabitsPresenter(this, Injector.provideHealthyHabitsDataSource(this))
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from the detail screen, so the buttons
        // are wired again and the list is reloaded each time.
        presenter.subscribe()
    }

    override fun onStop() {
        // Clearing before super.onStop means a load that finishes later cannot call setupList on a
        // stopped screen.
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupBackBtn() {
        findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            presenter.onBackBtnClicked()
        }
    }

    override fun setupHelpBtn() {
        findViewById<ImageButton>(R.id.helpBtn).setOnClickListener {
            presenter.onHelpBtnClicked()
        }
    }

    override fun setupList(habits: List<Habit>) {
        // A new layout manager and adapter are set on each call, so every list the data source
        // emits replaces the whole list rather than adding to it.
        findViewById<RecyclerView>(R.id.habitsList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = HealthyHabitsAdapter(habits, {
                presenter.onHabitClicked(it)
            })
        }
    }

    override fun showHelp() {
        GenericHelpDialog(this,
                getString(R.string.healthy_habits_title),
                getString(R.string.healthy_habits_help)).show()
    }

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }

    override fun navigateToDetailScreen(habit: Habit) {
        // The "EXTRA_HABIT" key must match the one HealthyHabitsDetailActivity reads, or the
        // detail screen gets no habit.
        startActivity(Intent(this, HealthyHabitsDetailActivity::class.java)
                .putExtra("EXTRA_HABIT", habit))
    }
}

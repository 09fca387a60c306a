/*
 * Shows the user's belief experiments in two tabs, upcoming and completed, each with its own
 * adapter whose clicks go to the presenter. onCreate builds the presenter and calls onStart once
 * to set the screen up, and subscribe and unsubscribe follow resume and stop. The completed list
 * loads in pages. Its scroll listener asks the presenter for more until completedListEndReached is
 * set, and completedListCount tells the presenter how many rows the list already holds. Child
 * screens are started for a result that onActivityResult passes to the presenter.
 */
package com.beldetor.MindShift.screens.beliefexperiments.landingpage

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.BeliefExperimentsAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.addPaginationListener
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.extensions.setupTwoPageTabs
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentListItem
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment
import com.beldetor.MindShift.data.repos.Analytics.ScreenName
import com.beldetor.MindShift.screens.beliefexperiments.detailview.BeliefExperimentDetailsActivity
import com.beldetor.MindShift.screens.beliefexperiments.newbeliefexperiment.NewBeliefExperimentActivity

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_belief_experiments.*

class BeliefExperimentsActivity : BaseActivity(), BeliefExperimentsContract.View {

    override lateinit var presenter: BeliefExperimentsContract.Presenter
    override val disposables = CompositeDisposable()
    // Replaces the default class-name screen name with the analytics name for this screen.
    override var screenName: String = ScreenName.BeliefExperiment

    // Written from the presenter side; once it is true, scrolling to the end no longer calls
    // loadMore.
    override var completedListEndReached = false
    // Read live from the adapter, so it grows with each appended page and drops to zero after
    // clearCompletedList.
    override val completedListCount: Int
        get() = completedAdapter.itemCount
    // Starts as Uninitialized and is not changed anywhere in this class.
    override var beliefExperimentLimitState: CustomEntryLimit = CustomEntryLimit.Uninitialized

    // Each lambda reads presenter only when a row is clicked, so the adapters can be built before
    // presenter is assigned.
    private val upcomingAdapter = BeliefExperimentsAdapter { presenter.onExperimentClicked(it) }
    private val completedAdapter = BeliefExperimentsAdapter { presenter.onExperimentClicked(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_belief_experiments)

        BeliefExperimentsPresenter(
            this,
            Injector.provideNetworkUtil(this),
            Injector.provideBeliefExperimentsRepository(this)
        )
        // Once per screen: the lists and tabs keep their state across resumes.
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The new and detail screens share this one request code, so the result code alone picks
        // the presenter call, and unknown codes are ignored.
        if (requestCode != Constants.REQUEST_BELIEF_EXPERIMENT_STATUS) return
        when (resultCode) {
            Constants.RESULT_BELIEF_EXPERIMENT_CREATED -> presenter.onBeliefExperimentCreated()
            Constants.RESULT_BELIEF_EXPERIMENT_COMPLETED -> presenter.onBeliefExperimentCompleted()
            Constants.RESULT_BELIEF_EXPERIMENT_MODIFIED -> presenter.onBeliefExperimentModified()
            Constants.RESULT_BELIEF_EXPERIMENT_DELETED -> presenter.onBeliefExperimentDeleted()
        }
    }

    // The first-use and normal containers are exclusive: each setter shows one and hides the
    // other.
    override fun setFirstUseState() {
        firstUseContainer.show()
        normalContainer.hide()
    }

    override fun setNormalState() {
        firstUseContainer.hide()
        normalContainer.show()
    }

    // Each call replaces the upcoming rows entirely, unlike setCompletedList, which appends a
    // page.
    override fun setUpcomingList(upcomingExperiments: List<BeliefExperimentListItem>) {
        upcomingAdapter.clearList()
        upcomingAdapter.addItems(upcomingExperiments)
    }

    /**
     * The presenter sends no empty list, so rows left from an earlier load are cleared here.
     */
    override fun showEmptyUpcomingListMessage() {
        upcomingAdapter.clearList()
        emptyUpcomingTv.show()
    }

    override fun hideEmptyUpcomingListMessage() = emptyUpcomingTv.hide()

    // The upcoming list has a progress view but no load-more view; only the completed list loads
    // in pages.
    override fun showUpcomingProgress() = upcomingProgress.show()

    override fun hideUpcomingProgress() = upcomingProgress.hide()

    // This appends a page to whatever is already there; only clearCompletedList empties the list.
    override fun setCompletedList(completedExperiments: List<BeliefExperimentListItem>) {
        completedAdapter.addItems(completedExperiments)
    }

    override fun showCompletedProgress() = completedProgress.show()

    override fun hideCompletedProgress() = completedProgress.hide()

    override fun clearCompletedList() = completedAdapter.clearList()

    override fun showCompletedLoadingMore() = completedLoadingMore.show()

    override fun hideCompletedLoadingMore() = completedLoadingMore.hide()

    override fun hideEmptyCompletedListMessage() = emptyCompletedTv.hide()

    override fun showEmptyCompletedListMessage() = emptyCompletedTv.show()

    // The screen is started with the shared request code, so a created result comes back to
    // onActivityResult.
    override fun navigateToNewBeliefExperimentScreen() {
        startActivityForResult(Intent(this, NewBeliefExperimentActivity::class.java), Constants.REQUEST_BELIEF_EXPERIMENT_STATUS)
    }

    // Only the id is passed, and the detail screen loads the experiment itself.
    override fun navigateToDetailScreen(experiment: SavedBeliefExperiment) {
        val intent = Intent(this, BeliefExperimentDetailsActivity::class.java)
            .putExtra(Constants.EXTRA_BELIEF_EXPERIMENT_ID, experiment.id)
        startActivityForResult(intent, Constants.REQUEST_BELIEF_EXPERIMENT_STATUS)
    }

    override fun navigateToPreviousScreen() = finish()

    override fun showLimitReachedDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.belief_experiment_limit_reached_title))
            .setMessage(getString(R.string.belief_experiment_limit_reached_body))
            .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    // The normal add button and the first-use add button both lead to the same presenter call.
    override fun setupAddBtns() {
        addBtn.setOnClickListener { presenter.onAddBtnClicked() }
        firstUseAddBtn.setOnClickListener { presenter.onAddBtnClicked() }
    }

    override fun setupTabLayout() =
        tabLayout.setupTwoPageTabs(R.string.belief_experiments_tab_upcoming, R.string.belief_experiments_tab_completed, upcomingContainer, completedContainer)

    override fun setupLists() {
        upcomingList.layoutManager = LinearLayoutManager(this)
        upcomingList.adapter = upcomingAdapter
        completedList.layoutManager = LinearLayoutManager(this)
        completedList.adapter = completedAdapter
        // The listener's block runs as the list scrolls, and the flag check keeps it from
        // requesting pages past the last one the presenter reported.
        completedList.addPaginationListener(Constants.BELIEF_EXPERIMENT_FETCH_LIMIT) {
            if (!completedListEndReached) presenter.loadMore()
        }
    }
}

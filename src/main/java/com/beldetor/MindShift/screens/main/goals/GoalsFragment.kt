/*
 * Shows the goals tab as active and completed lists, or a first-use container, and passes taps,
 * tab shows and returned results to the presenter. The presenter's onStart runs once per created
 * view to set up lists and tabs, while subscribe and unsubscribe follow resume and stop. The
 * completed list is paged: a pagination listener asks for more until completedListEndReached is
 * set, and each page is appended to the rows already there. The create and detail screens report
 * back under one request code, and each result code maps to its own presenter hook.
 */
package com.beldetor.MindShift.screens.main.goals

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.adapters.GoalAdapter
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.extensions.addPaginationListener
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.extensions.setupTwoPageTabs
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.data.models.local.GoalListItem
import com.beldetor.MindShift.data.repos.Analytics.ScreenName
import com.beldetor.MindShift.screens.goals.create.CreateGoalActivity
import com.beldetor.MindShift.screens.goals.details.GoalDetailActivity

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_goals.*

/**
 * The goals tab of MainActivity: active goals and the paged completed goals in two tabs.
 */
class GoalsFragment : BaseFragment(R.layout.fragment_goals), GoalsContract.View {

    // Must be assigned before onViewCreated, which calls presenter.onStart; reading it earlier
    // throws.
    override lateinit var presenter: GoalsContract.Presenter
    override val disposables = CompositeDisposable()
    override var screenName: String = ScreenName.GoalsTab

    // Read by the pagination listener; once true, reaching the end of the completed list no longer
    // calls loadMore.
    override var completedListEndReached = false
    // Starts Uninitialized; this class only stores the value.
    override var goalLimitState: CustomEntryLimit = CustomEntryLimit.Uninitialized

    // Both adapters send a tapped row to the same presenter handler, and as fields they live as
    // long as the fragment rather than its views.
    private val activeAdapter = GoalAdapter { presenter.onGoalClicked(it) }
    private val completedAdapter = GoalAdapter { presenter.onGoalClicked(it) }

    /** MainActivity only hides and shows this tab, so the lists and tabs are set up once per view. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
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
        if (requestCode != Constants.REQUEST_GOAL_STATUS) return
        // Each result calls its own presenter hook; a cancel or any other code does nothing.
        when (resultCode) {
            Constants.RESULT_GOAL_CREATED -> presenter.onGoalCreated()
            Constants.RESULT_GOAL_COMPLETED -> presenter.onGoalCompleted()
            Constants.RESULT_GOAL_DELETED -> presenter.onGoalDeleted()
            Constants.RESULT_GOAL_MODIFIED -> presenter.onGoalModified()
        }
    }

    /**
     * Called by MainActivity when the tab comes to the front. Before the fragment has resumed its
     * views do not exist yet, and the first subscribe loads the lists anyway.
     */
    fun tabShown() {
        if (isResumed) presenter.onTabShown()
    }

    override fun getStringResource(id: Int): String = getString(id)

    override fun setFirstUseState() {
        firstUseContainer.show()
        normalContainer.hide()
    }

    override fun setNormalState() {
        firstUseContainer.hide()
        normalContainer.show()
    }

    override fun showLimitReachedDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.goal_limit_reached_title))
            .setMessage(getString(R.string.goal_limit_reached_body))
            .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun setupLists() {
        activeList.layoutManager = LinearLayoutManager(context)
        activeList.adapter = activeAdapter
        completedList.layoutManager = LinearLayoutManager(context)
        completedList.adapter = completedAdapter
        // GOALS_FETCH_LIMIT is handed to the listener as the page size, and the callback checks
        // the end flag so no request follows the last page.
        completedList.addPaginationListener(Constants.GOALS_FETCH_LIMIT) {
            if (!completedListEndReached) presenter.loadMore()
        }
    }

    override fun setActiveList(activeGoals: List<GoalListItem>) {
        // The active list is rebuilt in full on each call, unlike the completed list.
        activeAdapter.clearList()
        activeAdapter.addItems(activeGoals)
    }

    override fun showActiveProgress() = activeProgress.show()

    override fun hideActiveProgress() = activeProgress.hide()

    /**
     * The presenter sends no empty list, so rows left from an earlier load are cleared here.
     */
    override fun showEmptyActiveListMessage() {
        activeAdapter.clearList()
        emptyActiveTv.show()
    }

    override fun hideEmptyActiveListMessage() = emptyActiveTv.hide()

    override fun navigateToDetailsScreen(goal: Goal) {
        // Only the goal id is passed; the detail screen loads the goal itself.
        val intent = Intent(context, GoalDetailActivity::class.java).putExtra(Constants.EXTRA_GOAL_ID, goal.id)
        startActivityForResult(intent, Constants.REQUEST_GOAL_STATUS)
    }

    // Appends a page; clearCompletedList must run first to rebuild the list from its first page.
    override fun setCompletedList(completedGoals: List<GoalListItem>) = completedAdapter.addItems(completedGoals)

    override fun clearCompletedList() = completedAdapter.clearList()

    override fun showCompletedProgress() = completedProgress.show()

    override fun hideCompletedProgress() = completedProgress.hide()

    override fun showCompletedLoadingMore() = completedLoadingMore.show()

    override fun hideCompletedLoadingMore() = completedLoadingMore.hide()

    override fun showEmptyCompletedListMessage() = emptyCompletedTv.show()

    override fun hideEmptyCompletedListMessage() = emptyCompletedTv.hide()

    // Counts every row in the completed adapter, across all appended pages.
    override fun getCompletedListCount(): Int = completedAdapter.itemCount

    override fun setupAddGoalBtns() {
        addBtn.setOnClickListener { presenter.onAddGoalBtnClicked() }
        // The first-use button and the normal add button lead to the same action.
        firstUseAddBtn.setOnClickListener { presenter.onAddGoalBtnClicked() }
    }

    override fun navigateToNewGoalScreen() {
        startActivityForResult(Intent(context, CreateGoalActivity::class.java), Constants.REQUEST_GOAL_STATUS)
    }

    override fun setupTabLayout() =
        tabLayout.setupTwoPageTabs(R.string.goals_tab_active, R.string.goals_tab_completed, activeContainer, completedContainer)
}

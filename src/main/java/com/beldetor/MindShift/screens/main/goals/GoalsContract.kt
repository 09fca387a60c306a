package com.beldetor.MindShift.screens.main.goals

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.data.models.local.GoalListItem

/**
 * Goal list screen contract.
 */
interface GoalsContract {

    /**
     * The view, not the presenter, holds the completed list's paging state and the goal limit
     * state. completedListEndReached and goalLimitState are read and written through it, and
     * getCompletedListCount reports how many goals the completed list is based on. Only the
     * completed list pages, through loadMore, the loading-more indicator and clearCompletedList;
     * the active list is always replaced whole by setActiveList, with no end state. Each list has
     * its own progress and empty-message indicators, set through separate show and hide calls.
     */
    interface View : BaseView<Presenter> {

        // General /////////////////////////////////////////////////////////////////////////////////

        /**
         * Gets a string resource for the given id.
         *
         * @param id A string resource id.
         * @return The string resource associated with the given id.
         */
        fun getStringResource(id: Int): String

        /**
         * Sets the view state during the first use of the app.
         */
        fun setFirstUseState()

        /**
         * Sets the view state during normal app use.
         */
        fun setNormalState()

        /**
         * Shows dialog indicating the goal limit was reached.
         */
        fun showLimitReachedDialog()

        // Active tab //////////////////////////////////////////////////////////////////////////////

        /**
         * Setup the active and completed lists.
         */
        fun setupLists()

        /**
         * Sets the active list.
         *
         * @param activeGoals The goals that should be in the list.
         */
        fun setActiveList(activeGoals: List<GoalListItem>)

        /**
         * Shows progress indicating the active list is loading.
         */
        fun showActiveProgress()

        /**
         * Hides the progress indicating the active list is loading.
         */
        fun hideActiveProgress()

        /**
         * Shows a message indicating the active list is empty.
         */
        fun showEmptyActiveListMessage()

        /**
         * Hides the empty list message of the active list.
         */
        fun hideEmptyActiveListMessage()

        /**
         * Navigates to the details screen for the given [goal].
         *
         * @param goal The goal that will be displayed in the details screen.
         */
        fun navigateToDetailsScreen(goal: Goal)

        // Completed tab ///////////////////////////////////////////////////////////////////////////

        /**
         * Sets the completed list.
         *
         * @param completedGoals The completed goals.
         */
        fun setCompletedList(completedGoals: List<GoalListItem>)

        /**
         * Clears all completed goal list data.
         */
        fun clearCompletedList()

        /**
         * Shows progress indicating the completed list is loading.
         */
        fun showCompletedProgress()

        /**
         * Hide progress indicating the completed list is loading.
         */
        fun hideCompletedProgress()

        /**
         * Shows loading more progress to indicate more completed goals are being loaded.
         */
        fun showCompletedLoadingMore()

        /**
         * Hides loading more progress indicating loading has finished.
         */
        fun hideCompletedLoadingMore()

        /**
         * Shows a message indicating the completed list is empty and gives suggestions on
         * how to set goals.
         */
        fun showEmptyCompletedListMessage()

        /**
         * Hides the empty list message of the completed list.
         */
        fun hideEmptyCompletedListMessage()

        /**
         * Gets the total number of goals upon which the completed list is based.
         *
         * @return The total number of completed goals.
         */
        fun getCompletedListCount(): Int

        /**
         * Gets or sets the completed list end state.
         *
         * @return Whether the end of the completed list is reached.
         */
        var completedListEndReached: Boolean

        /**
         * Gets or sets the current goal limit state.
         *
         * @return The current custom entry limit.
         */
        var goalLimitState: CustomEntryLimit

        // Floating buttons ////////////////////////////////////////////////////////////////////////

        /**
         * Shows buttons that enable adding a new goal.
         */
        fun setupAddGoalBtns()

        /**
         * Navigates to the create goal screen.
         */
        fun navigateToNewGoalScreen()

        /**
         * Setup the tab layout selectors and the corresponding view pager.
         */
        fun setupTabLayout()

    }

    /**
     * onStart fires on every fragment start, whatever tab is shown, while onTabShown fires only
     * for the goals tab. The create, complete, delete and modify events pass no goal, so the
     * presenter gets no detail about which goal changed. Only onGoalClicked receives a Goal, which
     * the view can then pass to navigateToDetailsScreen.
     */
    interface Presenter : BasePresenter {

        /**
         * Handles event when the add new goal button is clicked.
         */
        fun onAddGoalBtnClicked()

        /**
         * Handles event when the fragment is started, regardless of what tab is shown.
         */
        fun onStart()

        /**
         * Handles event when the goals tab is shown
         */
        fun onTabShown()

        /**
         * Load more completed goals.
         */
        fun loadMore()

        /**
         * Handles event when a goal is created
         */
        fun onGoalCreated()

        /**
         * Handles event when a goal is completed.
         */
        fun onGoalCompleted()

        /**
         * Handles event when a goal is deleted.
         */
        fun onGoalDeleted()

        /**
         * Handles event when one of the goals is clicked in the list.
         *
         * @param goal The clicked goal.
         */
        fun onGoalClicked(goal: Goal)

        /**
         * Handles event when a goal is modified.
         */
        fun onGoalModified()

    }
}

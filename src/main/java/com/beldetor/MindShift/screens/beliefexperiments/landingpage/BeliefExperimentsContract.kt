/*
 * Declares the view and presenter pair for the belief experiments landing screen, which shows an
 * upcoming list and a paged completed list in tabs. The presenter reacts to clicks and lifecycle
 * calls and changes the screen only through these view methods. The view holds the completed
 * list's end-reached flag, its item count and the cached entry limit state, and the presenter
 * reads these back to make decisions.
 */
package com.beldetor.MindShift.screens.beliefexperiments.landingpage

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentListItem
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment

interface BeliefExperimentsContract {
    interface View : BaseView<Presenter> {
        //Completed Tab
        var completedListEndReached: Boolean

        /**
         * Read after each completed page is applied; a value of zero or less makes the presenter
         * show the empty completed message.
         */
        val completedListCount: Int

        //Belief Experiment Limit State
        var beliefExperimentLimitState : CustomEntryLimit

         //Ui Changes
        fun setFirstUseState()
        fun setNormalState()

        // Upcoming list
        fun setUpcomingList(upcomingExperiments: List<BeliefExperimentListItem>)
        fun showEmptyUpcomingListMessage()
        fun hideEmptyUpcomingListMessage()
        fun showUpcomingProgress()
        fun hideUpcomingProgress()

        //Completed List
        fun setCompletedList(completedExperiments: List<BeliefExperimentListItem>)
        fun showCompletedProgress()
        fun hideCompletedProgress()
        /**
         * Called after an experiment is completed, modified or deleted, so the next subscribe
         * reloads the completed list into an empty view.
         */
        fun clearCompletedList()
        fun showCompletedLoadingMore()
        fun hideCompletedLoadingMore()
        fun hideEmptyCompletedListMessage()
        fun showEmptyCompletedListMessage()

        // Navigation and dialogs
        fun navigateToNewBeliefExperimentScreen()
        fun navigateToDetailScreen(experiment: SavedBeliefExperiment)
        fun navigateToPreviousScreen()
        fun showLimitReachedDialog()

        // UI Setup
        fun setupBackBtn()
        fun setupAddBtns()
        fun setupTabLayout()
        fun setupLists()
    }

    interface Presenter : BasePresenter {
        fun onBackBtnClicked()
        fun onAddBtnClicked()
        fun onBeliefExperimentCreated()
        fun onBeliefExperimentCompleted()
        fun onBeliefExperimentModified()
        fun onBeliefExperimentDeleted()
        fun onExperimentClicked(experiment: SavedBeliefExperiment)
        /**
         * Only sets up the lists and tabs; data loading happens in subscribe.
         */
        fun onStart()
        /**
         * Fetches further completed items without a refresh, using the loading-more indicator.
         */
        fun loadMore()
    }
}

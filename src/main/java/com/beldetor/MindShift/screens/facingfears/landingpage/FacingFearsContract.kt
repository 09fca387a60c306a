/*
 * Defines the landing screen's view and presenter. Besides drawing calls, the view also exposes
 * state that the presenter reads and writes: the current fear, the end-of-list flag and the count
 * of completed items. The presenter side covers the start of the lifecycle, button and dialog
 * results, step taps, paging, and the results of the create and details screens.
 */
package com.beldetor.MindShift.screens.facingfears.landingpage

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.models.local.FearListItem
import com.beldetor.MindShift.data.models.local.FearStep
import com.beldetor.MindShift.data.repos.SharedPrefs

    interface FacingFearsContract {
        interface View: BaseView<Presenter> {
            fun setupBackBtn()
            fun setupHelpBtn()
            fun setupTabLayout()
            fun setupAddBtn()
            fun setNormalState()
            fun showActiveFearProgress()
            fun hideActiveFearProgress()
            fun setFirstUseState()
            fun showEmptyActiveFearMessage()
            fun hideEmptyActiveFearMessage()
            fun setActiveFear(fear: Fear)

            /**
             * Owned by the view but set by the presenter. The ladder-completed and delete dialogs
             * read it back when confirmed.
             */
            var currentFear: Fear?

            fun setupDeleteBtn()
            /**
             * Once this is true, the view's scroll listener stops calling loadMore.
             */
            var completedListEndReached: Boolean
            /**
             * The number of completed items the view holds right now.
             */
            val completedListCount: Int
            fun setupCompleteBtn()
            fun updateCompleteBtnState()
            /**
             * Defaults to false, so callers that are not reacting to a last-step tap can leave it
             * out. The activity passes the value on to onFearCompleted.
             */
            fun showLadderCompletedDialog(lastStepClicked: Boolean = false)
            fun showStepCompletedDialog(fearStep: FearStep)
            fun showDeleteConfirmationDialog()
            fun setupCompletedList()
            fun showCompletedProgress()
            fun hideCompletedProgress()
            fun setCompletedList(completedList: List<FearListItem>)
            fun clearCompletedList()
            fun showEmptyCompletedListMessage()
            fun hideEmptyCompletedListMessage()
            fun showCompletedLoadingMore()
            fun hideCompletedLoadingMore()

            fun navigateToPreviousScreen()
            fun navigateToDetailScreen(fear: Fear)
            fun navigateToCreateFearScreen()
            fun showHelp(sharedPrefs: SharedPrefs)
        }

        interface Presenter: BasePresenter {
            fun onStart()
            fun onBackBtnClicked()
            fun onHelpBtnClicked()
            fun onAddBtnClicked()
            fun onCompletBtnClicked()
            /**
             * The activity's dialog callback always passes lastStepClicked explicitly, so the
             * default applies only to other callers.
             */
            fun onFearCompleted(fear: Fear, lastStepClicked: Boolean = false)
            /**
             * Called on a step tap. onStepCompleted is the later call made by the step dialog's
             * callback.
             */
            fun onStepAttempted(fearStep: FearStep)
            fun onStepCompleted(fearStep: FearStep)
            fun onDeleteFearClicked()
            fun onDeleteFearConfirmed(fear: Fear)
            /**
             * Called from the view's scroll listener only while completedListEndReached is false.
             */
            fun loadMore()
            fun onFearClicked(fear: Fear)
            /**
             * Both are triggered from onActivityResult when the create or details screen returns
             * its result code.
             */
            fun onFearCreated()
            fun onFearDeleted()
        }
    }

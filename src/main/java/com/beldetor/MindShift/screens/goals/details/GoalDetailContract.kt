package com.beldetor.MindShift.screens.goals.details

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Goal

/**
 * One goal, loaded by its objectId. Edit and complete act on the goal the presenter last loaded or
 * received back from the edit screen.
 */
interface GoalDetailContract {

    interface View : BaseView<Presenter> {
        fun setupCloseBtn()
        fun setupEditBtn()
        fun setupCompleteBtn()

        fun setStateActiveGoal(goal: Goal)
        fun setStateCompletedGoal(goal: Goal)

        fun showProgress()
        fun hideProgress()
        fun showLoadingError()

        fun navigateToEditScreen(goal: Goal)
        fun navigateToGoalsScreen()
        fun navigateToGoalsScreenWithStateCompleted()
        fun navigateToGoalsScreenWithStateDeleted()
        /**
         * Called after an edit so the screen's result records that the goal changed.
         */
        fun setGoalModifiedResult()
    }

    interface Presenter : BasePresenter {
        fun onCloseBtnClicked()
        fun onEditBtnClicked()
        fun onCompleteBtnClicked()
        fun onGoalModified(updatedGoal: Goal)
        fun onGoalDeleted()
    }
}

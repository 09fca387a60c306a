/*
 * Defines how the belief experiment details screen and its presenter talk to each other. The
 * presenter drives the view through setup, display-state, navigation and progress calls. The view
 * reports clicks, and results from the reflection and edit screens, back through the Presenter
 * callbacks. The view holds the current experiment as a mutable property, which the presenter both
 * reads and replaces.
 */
package com.beldetor.MindShift.screens.beliefexperiments.detailview

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment

interface BeliefExperimentDetailsContract {

    interface View: BaseView<Presenter> {
        /**
         * The presenter assigns this after each successful load and after a modification. It then
         * passes it to the edit and reflection navigation, so those clicks use whatever copy was
         * stored last.
         */
        var beliefExperiment: SavedBeliefExperiment

        fun setupCloseBtn()
        fun setupEditBtn()
        fun setupCompleteBtn()

        /**
         * The presenter calls exactly one of these two, chosen by the experiment's completion
         * flags.
         */
        fun setStateCurrentExperiment(experiment: SavedBeliefExperiment)
        fun setStateCompletedExperiment(experiment: SavedBeliefExperiment)

        fun navigateToBeliefExperimentLandingScreen()
        fun navigateToReflectionScreen(experiment: SavedBeliefExperiment)
        fun navigateToEditScreen(experiment: SavedBeliefExperiment)

        fun navigateToBeliefExperimentLandingScreenWithStateCompleted()
        fun navigateToBeliefExperimentLandingScreenWithStateDeleted()
        fun setBeliefExperimentModifiedResult()

        fun showProgress()
        fun hideProgress()
        fun showLoadingError()
        /**
         * These are called only for experiments that are not completed, and the choice follows the
         * notification setting in shared prefs.
         */
        fun setNotificationsOnReminderText()
        fun setNotificationsOffReminderText()
    }

    interface Presenter: BasePresenter {
        fun onCloseBtnClicked()
        fun onEditBtnClicked()
        fun onCompleteBtnClicked()
        /**
         * These three receive outcomes from other screens and forward them to the matching landing
         * or redraw call.
         */
        fun onBeliefExperimentCompleted()
        fun onBeliefExperimentModified(updatedExperiment: SavedBeliefExperiment)
        fun onBeliefExperimentDeleted()
    }
}

/*
 * Sets up the MVP pairing for the reflection screen. The View passes user events to Presenter
 * methods, and the Presenter answers by calling View setup, enable and disable, show and hide,
 * dialog and navigation methods. The View also carries the four form values as mutable properties,
 * so the presenter can read and store what the user entered.
 */
package com.beldetor.MindShift.screens.beliefexperiments.reflect

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentResult
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment

import org.threeten.bp.ZonedDateTime

interface BeliefExperimentReflectionContract {

  interface Presenter : BasePresenter {
    fun onDatePickerClicked()
    /**
     * month is zero-based, because the activity passes it straight from DatePickerDialog.
     */
    fun onDateSelected(year: Int, month: Int, dayOfMonth: Int)
    fun onWhatHappenedTextChanged(whatHappened: String)
    fun onResultChanged(result: BeliefExperimentResult)
    fun onReflectTextChanged(reflection: String)
    fun onSubmitBtnClicked()
    fun onBackBtnClicked()
    fun onDiscardConfirmed()
  }

  interface View : BaseView<BeliefExperimentReflectionContract.Presenter> {
    fun setupBackBtn()
    fun setupCard(experiment: SavedBeliefExperiment)
    fun setupDatePicker()
    fun setupResultBtns()
    fun setupWhatHappenedInput(hint: String)
    fun setupReflectInput(hint: String)
    fun setupSubmitBtn()
    fun enableSubmitBtn()
    fun disableSubmitBtn()
    fun showProgress()
    fun hideProgress()
    fun showDatePickerDialog(currentDate: ZonedDateTime)
    fun setDateText(date: String)
    fun hideSummaryText()
    /**
     * position is used as a horizontal bias between 0 and 1 for the indicator.
     */
    fun setResultSummmaryIndicator(position: Float)
    fun showResultSummaryText(resultResId: Int)
    fun navigateToPreviousScreen()
    fun navigateToBeliefExperimentsLandingPage()
    fun showErrorSavingDialog()
    fun showDiscardConfirmationDialog()
    var whatHappened: String
    var reflection: String
    var completedDateTimeStamp: Long?
    var result: BeliefExperimentResult?
  }
}

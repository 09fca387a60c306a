/*
 * Edits a saved belief experiment that arrives in the launching intent and reports the outcome
 * back to the caller. The activity is a passive view. It wires its widgets to presenter callbacks,
 * and the presenter drives the screen by calling its set, show and navigate methods. The presenter
 * is built in onCreate and subscribed in onResume. Date selection runs from a presenter request
 * through a DatePickerDialog that uses this activity as its listener, then back to the presenter
 * through onDateSet. Modified or deleted states are returned with setResult before finishing.
 */
package com.beldetor.MindShift.screens.beliefexperiments.editbeliefexperiment

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.widget.DatePicker

import androidx.appcompat.app.AlertDialog

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.addTextChangeWatcherOnce
import com.beldetor.MindShift.common.extensions.configureAsBeliefExperimentEditText
import com.beldetor.MindShift.common.extensions.getParcelableExtraOrThrow
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentResult
import com.beldetor.MindShift.data.models.local.beliefexperiment.PredictionCameTrue
import com.beldetor.MindShift.data.models.local.beliefexperiment.PredictionOverTurned
import com.beldetor.MindShift.data.models.local.beliefexperiment.ResultUnsure
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_edit_belief_experiment.*

import org.threeten.bp.ZonedDateTime

class EditBeliefExperimentActivity : BaseActivity(),
                                     EditBeliefExperimentContract.View,
                                     DatePickerDialog.OnDateSetListener {

    /**
     * Assigned once in onCreate, so any view method that touches it before then would throw for an
     * uninitialized lateinit property.
     */
    override lateinit var presenter: EditBeliefExperimentContract.Presenter
    override val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_belief_experiment)
        // The same extra key is reused when sending a modified experiment back, so the caller can
        // read both directions with one name.
        val experiment = intent.getParcelableExtraOrThrow<SavedBeliefExperiment>("EXTRA_BELIEF_EXPERIMENT")
        // The layout is already inflated here, so any setup method the presenter invokes finds its
        // synthetic view references.
        presenter = EditBeliefExperimentPresenter(
                this,
                experiment,
                Injector.provideNetworkUtil(this),
                Injector.provideBeliefExperimentsRepository(this),
                Injector.provideSharedPrefs(this),
                analyticsRepo
        )
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not just the first, so the presenter receives repeated
        // subscribe calls across pauses.
        presenter.subscribe()
    }

    // A save or delete still running when the user leaves must finish, so it is released at destroy.
    override fun onDestroy() {
        presenter.unsubscribe()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Super is not called, so Back never closes the screen directly. The presenter chooses
        // between finishing and asking to discard changes.
        presenter.onCancelBtnClicked()
    }

    override fun setupCancelBtn() {
        cancelBtn.setOnClickListener { presenter.onCancelBtnClicked() }
    }

    override fun setupSaveBtn() {
        saveBtn.setOnClickListener { presenter.onSaveBtnClicked() }
    }

    override fun setupDeleteBtn() {
        deleteBtn.setOnClickListener { presenter.onDeleteBtnClicked() }
    }

    override fun setCategorySpecificFields(category: BeliefExperimentCategory) {
        worryTitle.text = category.situation
        predictionTitle.text = category.prediction
    }

    override fun setStateCompleted() {
        dateTitle.text = getString(R.string.date_completed_title)
        completedContainer.show()
    }

    override fun setStateNotCompleted() {
        dateTitle.text = getString(R.string.date_scheduled_subtitle)
        completedContainer.hide()
    }

    override fun setupWorryInput(initialContent: String) {
        worryEt.configureAsBeliefExperimentEditText()
        // The initial text is set before the watcher is attached, so the prefill is not reported
        // to the presenter as an edit.
        worryEt.setText(initialContent)
        worryEt.addTextChangeWatcherOnce { presenter.onWorryTextChanged(it) }
    }

    override fun setupPredictionInput(initialContent: String) {
        predictionEt.configureAsBeliefExperimentEditText()
        predictionEt.setText(initialContent)
        predictionEt.addTextChangeWatcherOnce { presenter.onPredictionTextChanged(it) }
    }

    override fun setupWhatHappenedInput(initialContent: String) {
        whatHappenedEt.configureAsBeliefExperimentEditText()
        whatHappenedEt.setText(initialContent)
        whatHappenedEt.addTextChangeWatcherOnce { presenter.onWhatHappenedTextChanged(it) }
    }

    override fun setupResultBtns() {
        // Each of the three buttons maps to a fresh result instance. Any other checked id, such as
        // a cleared selection, falls through the when and reports nothing.
        resultContainer.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.yesBtn -> presenter.onResultChanged(PredictionCameTrue())
                R.id.noBtn -> presenter.onResultChanged(PredictionOverTurned())
                R.id.unsureBtn -> presenter.onResultChanged(ResultUnsure())
            }
        }
    }

    override fun setInitialResultBtn(initialResult: BeliefExperimentResult) {
        // This when has no else branch, so it compiles only while these three types cover every
        // BeliefExperimentResult.
        val checkedId = when (initialResult) {
            is PredictionCameTrue ->    R.id.yesBtn
            is PredictionOverTurned -> R.id.noBtn
            is ResultUnsure ->         R.id.unsureBtn
        }
        resultContainer.check(checkedId)
    }

    override fun setupReflectInput(initialContent: String) {
        reflectionEt.configureAsBeliefExperimentEditText()
        reflectionEt.setText(initialContent)
        reflectionEt.addTextChangeWatcherOnce { presenter.onReflectTextChanged(it) }
    }

    override fun setupDatePicker() {
        datePickerContainer.setOnClickListener { presenter.onDatePickerClicked() }
    }

    override fun setDateText(date: String) {
        dateTv.text = date
    }

    override fun setNotificationsOnReminderText() {
        notificationDisclaimer.text = getString(R.string.belief_experiments_reminder_description_notifications_enabled)
    }

    override fun setNotificationsOffReminderText() {
        notificationDisclaimer.text = getString(R.string.belief_experiments_reminder_description_notifications_disabled)
    }

    override fun showProgress() {
        progressBar.show()
        progressBg.show()
    }

    override fun hideProgress() {
        progressBar.hide()
        progressBg.hide()
    }

    override fun showDatePickerDialog(currentlySetDate: ZonedDateTime, minDate: Long?, maxDate: Long) {
        // The date is split into year, month and day for the picker. For example, monthValue 3
        // becomes picker month 2.
        DatePickerDialog(
                this, this,
                currentlySetDate.year, currentlySetDate.monthValue-1, currentlySetDate.dayOfMonth) // Month in ZonedDateTime starts at 1, in DatePickerDialog it starts at 0
                .apply { if (minDate != null ) datePicker.minDate = minDate }
                .apply { datePicker.maxDate = maxDate }
                .show()
    }

    override fun showConfirmDeleteDialog() {
        // Only the Yes button reaches the presenter. No just dismisses, leaving the experiment
        // untouched.
        AlertDialog.Builder(this, R.style.DeleteDialog)
                .setTitle(getString(R.string.delete_belief_experiment_dialog_title))
                .setMessage(getString(R.string.delete_belief_experiment_dialog_body))
                .setNeutralButton(getString(R.string.btn_no)) { di, _ -> di.dismiss() }
                .setPositiveButton(getString(R.string.btn_yes)){ _, _ -> presenter.onDeleteConfirmed() }
                .show()
    }

    override fun showMissingInfoDialog() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.edit_belief_experiment_missing_info_title))
                .setMessage(getString(R.string.edit_belief_experiment_missing_info_body))
                .setPositiveButton(getString(R.string.btn_ok)){ di, _ -> di.dismiss() }
                .show()
    }

    override fun showErrorSavingDialog() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(getString(R.string.belief_experiment_error_saving_dialog_body))
                .setPositiveButton(getString(R.string.btn_ok)){ di, _ -> di.dismiss() }
                .show()
    }

    override fun showErrorDeletingDialog() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(getString(R.string.belief_experiment_error_deleting_dialog_body))
                .setPositiveButton(getString(R.string.btn_ok)){ di, _ -> di.dismiss() }
                .show()
    }

    override fun showDiscardConfirmationDialog() {
        // Yes sits on the negative button and triggers onDiscardConfirmed. No only closes the
        // dialog, so the user stays on the edit screen.
        AlertDialog.Builder(this, R.style.SaveDialog)
                .setTitle(getString(R.string.discard_changes_dialog_title))
                .setMessage(getString(R.string.discard_changes_dialog_body))
                .setNeutralButton(getString(R.string.btn_no)){ di, _ -> di.dismiss() }
                .setNegativeButton(getString(R.string.btn_yes)){ _, _ -> presenter.onDiscardConfirmed()}
                .show()
    }

    override fun navigateToDetailsScreen() {
        // No result is set, so the caller receives the default cancelled result and keeps its own
        // copy of the experiment.
        finish()
    }

    override fun navigateToDetailsScreenWithStateModified(experiment: SavedBeliefExperiment) {
        // The updated experiment travels back in the result intent so the details screen can
        // refresh without reloading.
        val data = Intent().putExtra("EXTRA_BELIEF_EXPERIMENT", experiment)
        // Result code: navigating back with the experiment modified
        setResult(Constants.RESULT_BELIEF_EXPERIMENT_MODIFIED, data)
        finish()
    }

    override fun navigateToBeliefExperimentsLandingPage() {
        // Result code: navigating back after the experiment was deleted
        setResult(Constants.RESULT_BELIEF_EXPERIMENT_DELETED)
        finish()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The month is forwarded as the picker's zero-based value, unchanged, so the presenter
        // must add one when building a date.
        presenter.onDateSelected(year, month, dayOfMonth)
    }
}

/*
 * Hosts the screen for editing a goal received in the launching intent. onCreate builds an
 * EditGoalPresenter, which then drives the widgets through the View methods below, while clicks,
 * typing and picked dates are forwarded back to it. Setup is redone on each resume, and background
 * work is cleared only at destroy. The screen finishes with no result on cancel, with the updated
 * goal on save, or with a delete code on delete.
 */
@file:JvmName("EditGoalActivityKt")

package com.beldetor.MindShift.screens.goals.edit

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.addTextChangeWatcherOnce
import com.beldetor.MindShift.common.extensions.configureAsGoalEditText
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.getParcelableExtraOrThrow
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.extensions.toEpochMillis
import com.beldetor.MindShift.data.models.local.Goal
import io.reactivex.disposables.CompositeDisposable
import org.threeten.bp.ZonedDateTime

/**
 * Sets the span the date picker allows, counted from the day the dialog opens: 4 weeks is 28 days,
 * so the last selectable day is 28 days after that one.
 */
internal const val GOAL_PERIOD_IN_WEEKS = 4L

class EditGoalActivity : BaseActivity(), EditGoalContract.View, DatePickerDialog.OnDateSetListener {

    override lateinit var presenter: EditGoalContract.Presenter
    /**
     * Owned here but filled by the presenter, which adds each save and delete subscription and
     * clears them all in unsubscribe.
     */
    override val disposables = CompositeDisposable()
    /**
     * Is true only while setupGoalInput writes the stored text into the field, so the watcher can
     * tell that write apart from typing.
     */
    private var fillingGoalInput = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_goal)

        // The caller must supply a Goal under EXTRA_GOAL, and the same key carries the saved goal
        // back in the result.
        val goal = intent.getParcelableExtraOrThrow<Goal>("EXTRA_GOAL")

        val sharedPrefs = Injector.provideSharedPrefs(this)
        val networkUtil = Injector.provideNetworkUtil(this)
        val goalsRepository = Injector.provideGoalsRepository()

        // The presenter writes the user's edits directly into this Goal object, so it is the one
        // sent when saving.
        presenter = EditGoalPresenter(this, goal, sharedPrefs, networkUtil, goalsRepository)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the buttons, field, date and reminder text are set up again
        // from the goal's current edited state.
        presenter.subscribe()
    }

    // Released at destroy, not at stop, so a save or delete still running when the user leaves
    // still hides its progress and returns its result.
    override fun onDestroy() {
        presenter.unsubscribe()
        super.onDestroy()
    }

    override fun setupCancelBtn() {
        findViewById<Button>(R.id.cancelBtn).setOnClickListener { presenter.onCancelBtnClicked() }
    }

    override fun setupSaveBtn() {
        findViewById<Button>(R.id.saveBtn).setOnClickListener { presenter.onSaveBtnClicked() }
    }

    override fun setupDeleteBtn() {
        findViewById<Button>(R.id.deleteBtn).setOnClickListener { presenter.onDeleteBtnClicked() }
    }

    override fun setupGoalInput(currentGoal: String) {
        fillingGoalInput = true
        // Because each edit updates the goal's content, refilling on a later resume writes back
        // what the user typed, not the original text.
        findViewById<EditText>(R.id.goalEt).setText(currentGoal)
        fillingGoalInput = false
        // The watcher is attached only once and ignores the text set above, so filling the field
        // does not report a change to the presenter.
        findViewById<EditText>(R.id.goalEt).configureAsGoalEditText()
        findViewById<EditText>(R.id.goalEt).addTextChangeWatcherOnce {
            if (!fillingGoalInput) presenter.onGoalTextChanged(it)
        }
    }

    override fun setupDatePicker() {
        findViewById<LinearLayout>(R.id.datePickerContainer).setOnClickListener {
            presenter.onDatePickerClicked()
        }
    }

    override fun setDateText(date: String) {
        findViewById<TextView>(R.id.dateTv).text = date
    }

    override fun setNotificationsOnReminderText() {
        findViewById<TextView>(R.id.notificationDisclaimer).text =
                getString(R.string.belief_experiments_reminder_description_notifications_enabled)
    }

    override fun setNotificationsOffReminderText() {
        findViewById<TextView>(R.id.notificationDisclaimer).text =
                getString(R.string.belief_experiments_reminder_description_notifications_disabled)
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.progressBar).show()
        findViewById<View>(R.id.progressBg).show()
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBar).hide()
        findViewById<View>(R.id.progressBg).hide()
    }

    /**
     * Opens on the given date and allows only that date through GOAL_PERIOD_IN_WEEKS later. The
     * presenter passes the current time, so earlier days cannot be picked.
     */
    override fun showDatePickerDialog(currentlySetDate: ZonedDateTime) {
        // DatePickerDialog expects a zero-based month
        val datePickerDialog = DatePickerDialog(this,
                this,
                currentlySetDate.year,
                currentlySetDate.monthValue - 1,
                currentlySetDate.dayOfMonth)
        datePickerDialog.datePicker.minDate = currentlySetDate.toEpochMillis()
        datePickerDialog.datePicker.maxDate = currentlySetDate.plusWeeks(GOAL_PERIOD_IN_WEEKS).toEpochMillis()
        datePickerDialog.show()
    }

    override fun showErrorSavingDialog() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(getString(R.string.goal_error_saving_dialog_body))
                .setPositiveButton(getString(R.string.btn_ok)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .show()
    }

    override fun showDeleteConfirmationDialog() {
        // Yes hands over to the presenter, which starts the delete. No only closes the dialog.
        AlertDialog.Builder(this, R.style.DeleteDialog)
                .setTitle(getString(R.string.delete_goal_dialog_title))
                .setMessage(getString(R.string.delete_goal_dialog_body))
                .setNeutralButton(getString(R.string.btn_no)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .setPositiveButton(getString(R.string.btn_yes)) { _, _ ->
                    presenter.onDeleteConfirmed()
                }
                .show()
    }

    override fun enableSaveBtn() {
        findViewById<Button>(R.id.saveBtn).enable()
    }

    override fun disableSaveBtn() {
        findViewById<Button>(R.id.saveBtn).disable()
    }

    override fun navigateToDetailScreen() {
        // Finishes without setting a result, so the caller gets no goal data back.
        finish()
    }

    override fun navigateToDetailScreenWithStateModified(updatedGoal: Goal) {
        val intent = Intent()
                .putExtra("EXTRA_GOAL", updatedGoal)
        // The caller receives RESULT_GOAL_MODIFIED together with the goal the repository returned,
        // under EXTRA_GOAL.
        setResult(Constants.RESULT_GOAL_MODIFIED, intent)
        finish()
    }

    override fun navigateToGoalsScreenWithStateDeleted() {
        // Only the code is returned, with no intent data.
        setResult(Constants.RESULT_GOAL_DELETED)
        finish()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The month is passed on unchanged and still zero-based; the presenter adds one.
        presenter.onDateSelected(year, month, dayOfMonth)
    }
}

/*
 * Hosts the goal creation screen as a passive view: it builds a CreateGoalPresenter on creation,
 * forwards each click, text change and date pick to it, and draws what the presenter asks for. The
 * Goal being edited lives in the goal property here and is filled in by the presenter as the user
 * types and picks a date. The presenter is started in onCreate, wired up in onResume and released
 * in onDestroy, which drops any pending save. A successful save ends the screen with
 * Constants.RESULT_GOAL_CREATED once the success dialog is dismissed.
 */
package com.beldetor.MindShift.screens.goals.create

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.DatePicker

import androidx.appcompat.app.AlertDialog

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.DefineGoalLearnMoreDialog
import com.beldetor.MindShift.common.dialogs.GoalCreatedSuccessDialog
import com.beldetor.MindShift.common.dialogs.GoalsHelpDialog
import com.beldetor.MindShift.common.dialogs.ScheduleGoalLearnMoreDialog
import com.beldetor.MindShift.common.extensions.addTextChangeWatcherOnce
import com.beldetor.MindShift.common.extensions.configureAsGoalEditText
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.extensions.toEpochMillis
import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.data.repos.SharedPrefs

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_create_goal.*

import org.threeten.bp.ZonedDateTime

// 4 weeks from today
private const val GOAL_PERIOD_IN_WEEKS = 4L

/**
 * Implements OnDateSetListener itself so it can pass itself as the callback of the date dialog it
 * builds.
 */
class CreateGoalActivity : BaseActivity(), CreateGoalContract.View, DatePickerDialog.OnDateSetListener {
    override lateinit var presenter: CreateGoalContract.Presenter
    override val disposables = CompositeDisposable()
    /**
     * Shared draft that the presenter edits in place; its content and scheduledTimestamp decide
     * whether submit is enabled.
     */
    override var goal: Goal = Goal()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_goal)
        // The presenter's init block also sets this property to itself, so this assignment stores
        // the same object again.
        presenter = CreateGoalPresenter(
                view = this,
                networkUtil = Injector.provideNetworkUtil(this),
                sharedPrefs = Injector.provideSharedPrefs(this),
                goalsRepo = Injector.provideGoalsRepository(),
                analyticsRepository = analyticsRepo
        )

        // Called only on creation rather than in onResume, so the first-launch help dialog does
        // not reappear each time the screen resumes.
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()

        // Each resume sets the listeners again; setOnClickListener replaces the earlier listener
        // so click handlers do not pile up, and the reminder text picks up any notification
        // setting changed while away.
        presenter.subscribe()
    }

    // Released at destroy, not at stop, so a save still running when the user leaves ends with
    // its success dialog or error instead of a progress that never hides.
    override fun onDestroy() {
        // Clearing before teardown stops a pending save's callbacks from reaching a destroyed
        // view.
        presenter.unsubscribe()

        super.onDestroy()
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupHelpBtn() {
        helpBtn.setOnClickListener { presenter.onHelpBtnClicked() }
    }

    override fun setupGoalInput() {
        goalEt.configureAsGoalEditText()

        goalEt.addTextChangeWatcherOnce(
                onTextChanged = { goal: String ->
                    presenter.onGoalTextChanged(goal)
                }
        )
    }

    override fun setupDatePicker() {
        datePickerContainer.setOnClickListener { presenter.onDatePickerClicked() }
    }

    override fun setupDefineGoalLearnMoreBtn() {
        defineLearnMoreBtn.setOnClickListener { presenter.onDefineGoalLearnMoreBtnClicked() }
    }

    override fun setupScheduleLearnMoreBtn() {
        scheduleLearnMoreBtn.setOnClickListener { presenter.onScheduleLearnMoreBtnClicked() }
    }

    override fun setupSubmitBtn() {
        submitBtn.setOnClickListener { presenter.onSubmitBtnClicked() }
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

    override fun showHelpDialog(sharedPrefs: SharedPrefs, showSkipBtn: Boolean) {
        GoalsHelpDialog(
                context = this,
                sharedPrefs = sharedPrefs,
                showSkipBtn = showSkipBtn
        ).show()
    }

    override fun showDefineGoalLearnMoreDialog() {
        DefineGoalLearnMoreDialog(this).show()
    }

    override fun showScheduleGoalLearnMoreDialog() {
        ScheduleGoalLearnMoreDialog(this).show()
    }

    override fun showDatePickerDialog(currentlySetDate: ZonedDateTime) {
        val datePickerDialog = DatePickerDialog(
                this, this,
                currentlySetDate.year,
                currentlySetDate.monthValue - 1,    // DatePickerDialog months go from 0-11
                currentlySetDate.dayOfMonth
        )

        // Both limits come from the moment the presenter passes in, which is the current time, so
        // only today through four weeks later can be picked; a dialog opened on day 3 of a 31-day
        // month allows day 3 up to day 31.
        datePickerDialog.datePicker.minDate = currentlySetDate.toEpochMillis()

        val latestSelectableDate = currentlySetDate.plusWeeks(GOAL_PERIOD_IN_WEEKS)
        datePickerDialog.datePicker.maxDate = latestSelectableDate.toEpochMillis()

        datePickerDialog.show()
    }

    override fun showErrorSavingDialog() {
        // Only closes itself, leaving the screen and the typed goal in place so the user can
        // submit again.
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(getString(R.string.goal_error_saving_dialog_body))
                .setPositiveButton(getString(R.string.btn_ok)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .show()
    }

    override fun showSuccessDialog() {
        val successDialog = GoalCreatedSuccessDialog(this)
        // Any dismissal, not only a button press, leads on to finishing with the created result.
        successDialog.setOnDismissListener { presenter.onSuccessDialogDismissed() }
        successDialog.show()
    }

    override fun enableSubmitBtn() {
        submitBtn.enable()
    }

    override fun disableSubmitBtn() {
        submitBtn.disable()
    }

    override fun navigateToPreviousScreen() {
        finish()
    }

    override fun navigateToPreviousScreenWithStateGoalCreated() {
        // Lets the screen that started this one for a result learn a goal was saved; the back
        // button path finishes without setting it.
        setResult(Constants.RESULT_GOAL_CREATED)
        finish()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // month is still zero-based here; the presenter adds one.
        presenter.onDateSelected(year, month, dayOfMonth)
    }
}

/*
 * Collects export options for sharing progress: six switches pick which kinds of entries to
 * include and two date pickers bound the range, with each change passed to the presenter. The
 * chosen flags and dates live on this view as properties. When navigateToEmail receives an encoded
 * string, it is written to a file and attached to an email through a FileProvider uri. The
 * presenter is built in onCreate, subscribes on each resume and has its subscriptions cleared on
 * stop.
 */
package com.beldetor.MindShift.screens.shareprogress

import android.app.DatePickerDialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.getFileFromEncodedString
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.sendEmail
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.extensions.toEpochMillis
import com.beldetor.MindShift.data.repos.Analytics.ScreenName
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_share_progress.*
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

class ShareProgressActivity : BaseActivity(), ShareProgressContract.View {
    override val disposables = CompositeDisposable()
    override lateinit var presenter: ShareProgressContract.Presenter
    override var screenName: String = ScreenName.ShareExport

    /**
     * These start with nothing selected and no date range.
     */
    override var includeThoughtJournalEntries = false
    override var includeBeliefExperiments = false
    override var includeComfortZoneChallenges = false
    override var includeFacingFears = false
    override var includeGoals = false
    override var includeCheckins = false
    override var startDate: ZonedDateTime? = null
    override var endDate: ZonedDateTime? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_progress)
        // The instance is not kept here; presenter must be assigned during its construction, or
        // onResume throws on the uninitialised lateinit property.
        ShareProgressPresenter(this, Injector.provideShareDataSource(), Injector.provideNetworkUtil(this), analyticsRepo)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupToggles() {
        // Each switch passes only its new checked state; the presenter handles the change.
        thoughtJournalSwitch.setOnCheckedChangeListener { _, checked -> presenter.onThoughtJournalSwitchChanged(checked) }
        beliefExperimentsSwitch.setOnCheckedChangeListener { _, checked -> presenter.onBeliefExperimentSwitchChanged(checked) }
        comfortZoneSwitch.setOnCheckedChangeListener { _, checked -> presenter.onComfortZoneSwitchChanged(checked) }
        facingFearsSwitch.setOnCheckedChangeListener { _, checked -> presenter.onFacingFearsSwitchChanged(checked) }
        goalsSwitch.setOnCheckedChangeListener { _, checked -> presenter.onGoalsSwitchChanged(checked) }
        checkInsSwitch.setOnCheckedChangeListener { _, checked -> presenter.onCheckinsSwitchChanged(checked) }
    }

    override fun setupDatePickers() {
        startDateTv.setOnClickListener { presenter.onStartDatePickerClicked() }
        endDateTv.setOnClickListener { presenter.onEndDatePickerClicked() }
    }

    override fun setupSendBtn() {
        sendBtn.setOnClickListener { presenter.onSendBtnClicked() }
    }

    override fun showProgress() {
        progressBar.show()
    }

    override fun hideProgress() {
        progressBar.hide()
    }

    override fun showStartDatePickerDialog(maxDate: ZonedDateTime, minDate: ZonedDateTime, initialDate: ZonedDateTime) {
        // Both pickers share one dialog builder; only the callback differs, and it passes the
        // year, month and day exactly as the picker gives them.
        showDatePicker(maxDate, minDate, initialDate) { y, m, d -> presenter.onStartDateSelected(y, m, d) }
    }

    override fun showEndDatePickerDialog(maxDate: ZonedDateTime, minDate: ZonedDateTime, initialDate: ZonedDateTime) {
        showDatePicker(maxDate, minDate, initialDate) { y, m, d -> presenter.onEndDateSelected(y, m, d) }
    }

    /**
     * The month handed to onSet comes straight from the DatePickerDialog callback and stays
     * zero-based; for example March arrives as 2 in onStartDateSelected and onEndDateSelected.
     */
    private fun showDatePicker(maxDate: ZonedDateTime, minDate: ZonedDateTime, initialDate: ZonedDateTime, onSet: (Int, Int, Int) -> Unit) {
        // DatePickerDialog expects a zero-based month
        val dialog = DatePickerDialog(this, { _, y, m, d -> onSet(y, m, d) },
            initialDate.year, initialDate.monthValue - 1, initialDate.dayOfMonth)
        // Both bounds are converted to epoch milliseconds, as DatePicker expects, so only days
        // from minDate to maxDate can be picked.
        dialog.datePicker.minDate = minDate.toEpochMillis()
        dialog.datePicker.maxDate = maxDate.toEpochMillis()
        dialog.show()
    }

    override fun setStartDateText(date: String) {
        startDateTv.text = date
    }

    override fun setEndDateText(date: String) {
        endDateTv.text = date
    }

    override fun enableSendBtn() {
        sendBtn.enable()
    }

    override fun disableSendBtn() {
        sendBtn.disable()
    }

    override fun navigateToEmail(encodedString: String) {
        // The file name is SHARE_DATA_FILE_NAME filled with today's LocalDate in its ISO
        // year-month-day form.
        val file = getFileFromEncodedString(encodedString, String.format(Constants.SHARE_DATA_FILE_NAME, LocalDate.now()))
        // The authority is the package name plus .fileprovider, which has to match the provider
        // declared for this app so the email app can read the file through the returned content
        // uri.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        // The subject and body come from string resources, with the export attached by its uri.
        sendEmail(getString(R.string.share_progress_email_subject), getString(R.string.share_progress_email_body), uri)
    }

    override fun navigateToPreviousScreen() {
        // Closes the screen without setting a result.
        finish()
    }

    override fun showShareError() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.error_dialog_title))
            .setMessage(getString(R.string.share_progress_error))
            .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}

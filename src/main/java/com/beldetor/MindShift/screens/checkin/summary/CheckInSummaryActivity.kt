/*
 * Shows the user's recent check-ins as a bar chart and a per-day list, while the presenter does
 * the loading and decides what to show. The presenter is built in onCreate and registers itself on
 * this view. Each resume calls subscribe, and each stop calls unsubscribe, which clears the shared
 * disposables. A check-in tapped in the list opens the details screen for a result; an edit or
 * delete there marks the data stale, so the next resume reloads it. Leaving goes through the
 * presenter so that the needs-help result can be set.
 */
package com.beldetor.MindShift.screens.checkin.summary

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.CheckInAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.GenericHelpDialog
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.utils.DayAxisValueFormatter
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import com.beldetor.MindShift.screens.checkin.details.CheckInDetailsActivity
import com.github.mikephil.charting.data.BarData
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_checkin_summary.*

/**
 * The past fifteen days of check-ins, as a bar chart of anxiety levels and as a list by day.
 */
class CheckInSummaryActivity : BaseActivity(), CheckInSummaryContract.View {
    override val disposables = CompositeDisposable()
    override lateinit var presenter: CheckInSummaryContract.Presenter
    // Read lazily from the launching intent on first use, and false when the extra is absent.
    override val needsHelp by lazy { intent.getBooleanExtra(Constants.EXTRA_CHECK_IN_NEEDS_HELP, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkin_summary)
        // The instance is not stored here because the presenter's constructor assigns itself to
        // presenter and calls setupChart, so this must come after setContentView.
        CheckInSummaryPresenter(
            view = this,
            networkUtil = Injector.provideNetworkUtil(this),
            checkInRepo = Injector.provideCheckInRepository(),
            chartUtils = Injector.provideChartUtils(this),
            analyticsRepo = analyticsRepo
        )
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    // Does not call super, so the system back button also goes through the presenter and the
    // needs-help result is set before finishing.
    override fun onBackPressed() {
        presenter.onBackBtnClicked()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Android delivers this before onResume, so the flag the presenter sets here is seen by
        // the subscribe call that follows.
        if (requestCode == Constants.REQUEST_CHECK_IN_STATUS &&
            (resultCode == Constants.RESULT_CHECKIN_DELETED || resultCode == Constants.RESULT_CHECKIN_MODIFIED)
        ) presenter.onCheckInsChanged()
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupInfoBtn() {
        infoBtn.setOnClickListener { presenter.onInfoBtnClicked() }
    }

    override fun setupChart() {
        chart.xAxis.apply {
            valueFormatter = DayAxisValueFormatter(resources.getStringArray(R.array.days_of_week))
            axisMinimum = Constants.X_AXIS_MIN
            // The x axis ends after DAYS_ON_GRAPH slots of DAY_WIDTH each, and the matching
            // granularity keeps at most one label per slot, taken from the days_of_week array.
            axisMaximum = Constants.DAYS_ON_GRAPH * Constants.DAY_WIDTH
            granularity = Constants.DAY_WIDTH
        }
        chart.axisLeft.apply {
            axisMinimum = Constants.Y_AXIS_MIN
            axisMaximum = Constants.Y_AXIS_MAX
        }
    }

    override fun setChartData(data: BarData) {
        // The presenter builds a fresh BarData on each load, so the bar width has to be applied
        // every time before the data reaches the chart.
        data.barWidth = Constants.BAR_WIDTH
        chart.data = data
    }

    override fun setCheckInList(items: List<Any>) {
        // Every load replaces the layout manager and the adapter; a tapped check-in is passed back
        // to the presenter.
        checkInsRv.layoutManager = LinearLayoutManager(this)
        checkInsRv.adapter = CheckInAdapter(items) { presenter.onCheckInClicked(it) }
    }

    override fun showProgress() {
        progressBar.show()
    }

    override fun hideProgress() {
        progressBar.hide()
    }

    override fun showHelp() {
        GenericHelpDialog(
            context = this,
            titleText = getString(R.string.title_screen_check_in_summary),
            contentText = getString(R.string.checkin_summary_help)
        ).show()
    }

    override fun navigateToCheckInDetailsScreen(checkIn: SavedCheckIn) {
        val intent = Intent(this, CheckInDetailsActivity::class.java)
        intent.putExtra(Constants.EXTRA_CHECK_IN, checkIn)
        // The request code lets onActivityResult recognise the details screen's deleted or
        // modified result.
        startActivityForResult(intent, Constants.REQUEST_CHECK_IN_STATUS)
    }

    override fun navigateToPreviousScreen(needsHelp: Boolean) {
        // Reaches MainActivity when opened from the create screen, which forwards its result.
        if (needsHelp) setResult(Constants.RESULT_CHECKIN_NEEDS_HELP)
        finish()
    }
}

/*
 * Android fragment that acts as the view for scheduling a belief experiment. It inflates the
 * layout, forwards date-picker clicks and picked dates to the presenter, and renders the text and
 * button state the presenter pushes. The hosting activity must implement the listener, and submit
 * notifies that activity directly instead of going through the presenter. The presenter subscribes
 * on resume and unsubscribes on stop, so all view setup runs again each time the screen returns to
 * the foreground.
 */
package com.beldetor.MindShift.screens.beliefexperiments.scheduledate

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.toEpochMillis
import com.beldetor.MindShift.data.models.local.beliefexperiment.DraftBeliefExperiment

import io.reactivex.disposables.CompositeDisposable

import org.threeten.bp.ZonedDateTime

class ScheduleBeliefExperimentFragment : BaseFragment(),
    ScheduleBeliefExperimentContract.View,
    DatePickerDialog.OnDateSetListener {

    /**
     * Assigned by the presenter's init block; the presenter must be built before onResume, or this
     * access throws.
     */
    override lateinit var presenter: ScheduleBeliefExperimentContract.Presenter
    /**
     * The presenter only clears this container, so it stays usable across stop and resume cycles.
     */
    override val disposables = CompositeDisposable()

    private lateinit var listener: ScheduleBeliefExperimentListener
    /**
     * Set in onResume; showDatePickerDialog depends on it having been set.
     */
    private lateinit var ctx: Context

    interface ScheduleBeliefExperimentListener {
        fun onScheduleBeliefExperimentCompleted()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_belief_experiment_schedule_date, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails at attach time, with a message naming
        // the activity.
        try {
            listener = activity as ScheduleBeliefExperimentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ScheduleBeliefExperimentListener")
        }
    }

    override fun onResume() {
        super.onResume()
        // Captured before subscribe so that any dialog opened from the presenter's callbacks has a
        // context.
        ctx = requireContext()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    /**
     * Uses requireView, so it must run after onCreateView has returned a view.
     */
    override fun setupContentCard(beliefExperiment: DraftBeliefExperiment) {
        requireView().apply {
            this.findViewById<ImageView>(R.id.categoryIv)
                .setImageResource(beliefExperiment.beliefExperimentCategory.icon)

            this.findViewById<TextView>(R.id.worryUnderTestTv).apply {
                text = beliefExperiment.worryUnderTest
            }

            this.findViewById<TextView>(R.id.predictionTv).apply {
                text = beliefExperiment.prediction
            }
        }
    }

    override fun setupDatePicker() {
        requireView().findViewById<LinearLayout>(R.id.datePickerContainer).apply {
            setOnClickListener {
                presenter.onDatePickerClicked()
            }
        }
    }

    /**
     * The picker's month is zero-based, so a monthValue of 1 (January) is passed as 0.
     */
    override fun showDatePickerDialog(currentDate: ZonedDateTime) {
        // Note: Java Month starts at 0, ThreeTen bp starts at 1
        DatePickerDialog(
            ctx,
            this,
            currentDate.year,
            (currentDate.monthValue - 1),
            currentDate.dayOfMonth
        ).apply {
            // Only dates from the current moment through four weeks later can be picked.
            this.datePicker.minDate = currentDate.toEpochMillis()
            this.datePicker.maxDate = currentDate.plusWeeks(4).toEpochMillis()
        }.show()
    }

    /**
     * The month is passed through unchanged; the presenter adds one.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        presenter.onDateSelected(year, month, dayOfMonth)
    }

    override fun setDateText(date: String) {
        requireView().findViewById<TextView>(R.id.dateTv).apply {
            text = date
        }
    }

    override fun setNotificationsOnReminderText() {
        requireView().findViewById<TextView>(R.id.notificationDisclaimer).apply {
            text = getString(R.string.belief_experiments_reminder_description_notifications_enabled)
        }
    }

    override fun setNotificationsOffReminderText() {
        requireView().findViewById<TextView>(R.id.notificationDisclaimer).apply {
            text = getString(R.string.belief_experiments_reminder_description_notifications_disabled)
        }
    }

    /**
     * Submit bypasses the presenter and only notifies the host activity, which must read the
     * scheduled date from elsewhere.
     */
    override fun setupSubmitBtn() {
        requireView().findViewById<FrameLayout>(R.id.submitBtn).apply {
            setOnClickListener {
                listener.onScheduleBeliefExperimentCompleted()
            }
        }
    }

    override fun enableSubmitBtn() {
        requireView().findViewById<FrameLayout>(R.id.submitBtn).apply {
            enable()
        }
    }

    override fun disableSubmitBtn() {
        requireView().findViewById<FrameLayout>(R.id.submitBtn).apply {
            disable()
        }
    }
}

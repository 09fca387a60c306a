/*
 * Displays one saved belief experiment and routes its edit, complete and close actions. onCreate
 * builds the presenter with the id from the intent. The presenter loads the experiment on
 * subscribe and calls back one of two state setters, current or completed, which fill the shared
 * content and toggle the completion views. The edit and reflection screens are started for a
 * result that onActivityResult hands back to the presenter. The finishing navigations set a result
 * code for the list screen.
 */
package com.beldetor.MindShift.screens.beliefexperiments.detailview

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.getParcelableExtraOrThrow
import com.beldetor.MindShift.common.extensions.getStringExtraOrThrow
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.beliefexperiment.Completed
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment
import com.beldetor.MindShift.screens.beliefexperiments.editbeliefexperiment.EditBeliefExperimentActivity
import com.beldetor.MindShift.screens.beliefexperiments.reflect.BeliefExperimentReflectionActivity

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_belief_experiment_details.*

/**
 * Opened with the experiment's objectId under "EXTRA_BELIEF_EXPERIMENT_ID", from the list or from
 * a reminder. Edit and complete stay disabled until the experiment has loaded.
 */
class BeliefExperimentDetailsActivity : BaseActivity(), BeliefExperimentDetailsContract.View {

    // Nothing in this class sets it; it must be assigned before onResume calls subscribe.
    override lateinit var presenter: BeliefExperimentDetailsContract.Presenter
    override val disposables = CompositeDisposable()
    // Also lateinit and never assigned here, so reading it before it is set throws.
    override lateinit var beliefExperiment: SavedBeliefExperiment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_belief_experiment_details)

        // The new instance is not stored here; the activity reaches it only through presenter.
        BeliefExperimentDetailsPresenter(
            this,
            intent.getStringExtraOrThrow(Constants.EXTRA_BELIEF_EXPERIMENT_ID),
            Injector.provideBeliefExperimentsRepository(this),
            Injector.provideNetworkUtil(this),
            Injector.provideSharedPrefs(this)
        )
    }

    // The screen subscribes on resume but unsubscribes only on stop, so a paused but visible
    // screen keeps its subscriptions, and returning from a child screen subscribes again.
    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the edit and reflection screens, which are started with this request
        // code, are handled; any other result code falls through the when and does nothing.
        if (requestCode != Constants.REQUEST_BELIEF_EXPERIMENT_STATUS) return
        when (resultCode) {
            Constants.RESULT_BELIEF_EXPERIMENT_COMPLETED -> presenter.onBeliefExperimentCompleted()
            // A modified result must carry the updated experiment; data!! throws if the returning
            // screen sent no intent.
            Constants.RESULT_BELIEF_EXPERIMENT_MODIFIED -> presenter.onBeliefExperimentModified(data!!.getParcelableExtraOrThrow(Constants.EXTRA_BELIEF_EXPERIMENT))
            Constants.RESULT_BELIEF_EXPERIMENT_DELETED -> presenter.onBeliefExperimentDeleted()
        }
    }

    override fun setupCloseBtn() {
        closeBtn.setOnClickListener { presenter.onCloseBtnClicked() }
    }

    override fun setupEditBtn() {
        editBtn.setOnClickListener { presenter.onEditBtnClicked() }
    }

    override fun setupCompleteBtn() {
        completeBtn.setOnClickListener { presenter.onCompleteBtnClicked() }
    }

    override fun setStateCurrentExperiment(experiment: SavedBeliefExperiment) {
        setupContent(experiment)
        dateTitle.text = getString(R.string.date_scheduled_subtitle)
        completedContainer.hide()
        notificationDisclaimer.show()
        completeBtn.show()
        completeBtn.enable()
    }

    override fun setStateCompletedExperiment(experiment: SavedBeliefExperiment) {
        setupContent(experiment)
        dateTitle.text = getString(R.string.date_completed_title)
        // The cast assumes this is called only with a Completed state; any other state throws
        // ClassCastException.
        val completed = experiment.state as Completed
        whatHappenedTv.text = completed.whatHappened
        resultTv.text = getString(completed.result.detailStringResourceId)
        reflectionTv.text = completed.reflection
        completedContainer.show()
        notificationDisclaimer.hide()
        // Complete is hidden but not disabled, and setStateCurrentExperiment enables it again when
        // it shows it.
        completeBtn.hide()
    }

    private fun setupContent(experiment: SavedBeliefExperiment) {
        // When the experiment has no category, the category views keep their layout defaults, and
        // the remaining fields are still set.
        experiment.category?.let {
            categoryIv.setImageResource(it.image)
            categoryTv.text = it.title
            worryTitle.text = it.situation
            predictionTitle.text = it.prediction
        }
        worryTv.text = experiment.worryUnderTest
        predictionTv.text = experiment.prediction
        dateTv.text = experiment.dateString
        // Both state setters pass through here, so either state enables edit.
        editBtn.enable()
    }

    // This finishes without setting a result code, unlike the two navigations below.
    override fun navigateToBeliefExperimentLandingScreen() = finish()

    override fun navigateToReflectionScreen(experiment: SavedBeliefExperiment) {
        val intent = Intent(this, BeliefExperimentReflectionActivity::class.java)
            .putExtra(Constants.EXTRA_BELIEF_EXPERIMENT, experiment)
        startActivityForResult(intent, Constants.REQUEST_BELIEF_EXPERIMENT_STATUS)
    }

    override fun navigateToEditScreen(experiment: SavedBeliefExperiment) {
        val intent = Intent(this, EditBeliefExperimentActivity::class.java)
            .putExtra(Constants.EXTRA_BELIEF_EXPERIMENT, experiment)
        startActivityForResult(intent, Constants.REQUEST_BELIEF_EXPERIMENT_STATUS)
    }

    override fun navigateToBeliefExperimentLandingScreenWithStateCompleted() {
        setResult(Constants.RESULT_BELIEF_EXPERIMENT_COMPLETED)
        finish()
    }

    override fun navigateToBeliefExperimentLandingScreenWithStateDeleted() {
        setResult(Constants.RESULT_BELIEF_EXPERIMENT_DELETED)
        finish()
    }

    // This only records the result and the activity stays open; the code is returned when the
    // activity finishes, unless a later setResult replaces it.
    override fun setBeliefExperimentModifiedResult() = setResult(Constants.RESULT_BELIEF_EXPERIMENT_MODIFIED)

    override fun showProgress() {
        progressBar.show()
        progressBg.show()
    }

    override fun hideProgress() {
        progressBar.hide()
        progressBg.hide()
    }

    override fun showLoadingError() {
        // The dialog only dismisses itself, and the screen stays open behind it.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.error_dialog_title))
            .setMessage(getString(R.string.belief_experiment_error_loading_dialog_body))
            .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    // Both reminder texts go into notificationDisclaimer, which only the current state shows.
    override fun setNotificationsOnReminderText() {
        notificationDisclaimer.text = getString(R.string.belief_experiments_reminder_description_notifications_enabled)
    }

    override fun setNotificationsOffReminderText() {
        notificationDisclaimer.text = getString(R.string.belief_experiments_reminder_description_notifications_disabled)
    }
}

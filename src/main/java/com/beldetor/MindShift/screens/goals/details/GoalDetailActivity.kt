/*
 * Shows one goal in its active or completed form and forwards close, edit and complete taps to a
 * GoalDetailPresenter, which it builds in onCreate from the goal id in the intent. The presenter
 * assigns itself to the presenter field in its init, loads the goal each time the activity resumes
 * and has its subscriptions cleared on stop. Results from the edit screen come back through
 * onActivityResult, and this screen reports completed, deleted or modified to its own caller
 * through setResult before finishing.
 */
package com.beldetor.MindShift.screens.goals.details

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
import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.screens.goals.edit.EditGoalActivity

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_goal_detail.*

/**
 * Opened with the goal's objectId under EXTRA_GOAL_ID, from the goals tab or from a reminder.
 */
class GoalDetailActivity : BaseActivity(), GoalDetailContract.View {

    // Assigned inside the GoalDetailPresenter constructor; if that call were removed, onResume
    // would throw on the uninitialised lateinit property.
    override lateinit var presenter: GoalDetailContract.Presenter
    override val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goal_detail)

        GoalDetailPresenter(
            this,
            intent.getStringExtraOrThrow(Constants.EXTRA_GOAL_ID),
            Injector.provideGoalsRepository(),
            Injector.provideNetworkUtil(this),
            analyticsRepo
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results of the edit screen started by navigateToEditScreen are handled; a cancel or
        // any other result code leaves the shown goal as it is.
        if (requestCode != Constants.REQUEST_GOAL_STATUS) return
        when (resultCode) {
            Constants.RESULT_GOAL_DELETED -> presenter.onGoalDeleted()
            // A modified result must carry the updated goal under EXTRA_GOAL; the presenter stores
            // it, redraws the screen and marks this screen's own result as modified.
            Constants.RESULT_GOAL_MODIFIED -> presenter.onGoalModified(data!!.getParcelableExtraOrThrow(Constants.EXTRA_GOAL))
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

    override fun setStateActiveGoal(goal: Goal) {
        goalTv.text = goal.content
        dateTitle.text = getString(R.string.date_scheduled_subtitle)
        dateTv.text = goal.getScheduledDateDisplayString()
        editBtn.enable()
        // Shown again here because the completed state hides it, and an edit can turn a completed
        // goal back into an active one.
        completeBtn.show()
        completeBtn.enable()
    }

    override fun setStateCompletedGoal(goal: Goal) {
        goalTv.text = goal.content
        dateTitle.text = getString(R.string.date_completed_title)
        dateTv.text = goal.getCompletedDateDisplayString()
        editBtn.enable()
        completeBtn.hide()
    }

    override fun showProgress() {
        progressBar.show()
        progressBg.show()
    }

    override fun hideProgress() {
        progressBar.hide()
        progressBg.hide()
    }

    override fun showLoadingError() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.error_dialog_title))
            .setMessage(getString(R.string.goal_error_loading_dialog_body))
            .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun navigateToEditScreen(goal: Goal) {
        startActivityForResult(Intent(this, EditGoalActivity::class.java).putExtra(Constants.EXTRA_GOAL, goal), Constants.REQUEST_GOAL_STATUS)
    }

    // Finishing without setResult keeps any result set earlier, so a goal edited on this screen
    // still reports modified when closed.
    override fun navigateToGoalsScreen() = finish()

    override fun navigateToGoalsScreenWithStateCompleted() {
        setResult(Constants.RESULT_GOAL_COMPLETED)
        finish()
    }

    override fun navigateToGoalsScreenWithStateDeleted() {
        setResult(Constants.RESULT_GOAL_DELETED)
        finish()
    }

    override fun setGoalModifiedResult() = setResult(Constants.RESULT_GOAL_MODIFIED)
}

/*
 * Hosts the screen where the user builds a fear ladder for the Fear passed in the intent, and
 * forwards every user action to CreateFearLadderPresenter. onCreate reads the fear, builds the
 * presenter and calls onStart once. Each onResume calls subscribe, which wires the buttons and
 * ladder view, and onStop calls unsubscribe. Ladder edits come back through onEdit, and the
 * completion dialog's close callback finishes the screen with a result for the landing page.
 */
package com.beldetor.MindShift.screens.facingfears.createladder

import android.app.AlertDialog
import android.os.Bundle
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.FacingFearsHelpDialog
import com.beldetor.MindShift.common.dialogs.FacingFearsHelpDialog.DialogType
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.getParcelableExtraOrThrow
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.hideKeyboard
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.views.FearLadder
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.repos.SharedPrefs
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_create_fear_ladder.*

class CreateFearLadderActivity : BaseActivity(), CreateFearLadderContract.View, FearLadder.EditListener {
    // This is set in onCreate before subscribe runs in onResume; the presenter reads and mutates
    // this same instance.
    override lateinit var fear: Fear
    override lateinit var presenter: CreateFearLadderContract.Presenter
    override val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_fear_ladder)
        // The fear must be set here, because the first subscribe in onResume passes it to the
        // ladder view and checks its steps.
        fear = intent.getParcelableExtraOrThrow("EXTRA_FEAR")
        presenter = CreateFearLadderPresenter(this,
                Injector.provideSharedPrefs(this),
                Injector.provideNetworkUtil(this),
                Injector.provideFacingFearsRepository(this),
                analyticsRepo)
        // onStart runs only here, so the launch help dialog appears once per activity creation,
        // not on every resume.
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        // subscribe re-wires listeners and re-evaluates the build button on every resume, so the
        // button matches the current ladder.
        presenter.subscribe()
    }

    override fun onStop() {
        // unsubscribe clears any pending create request and hides the progress overlay before the
        // activity stops.
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener {
            presenter.onBackBtnClicked()
        }
    }

    override fun setupHelpBtn() {
        helpBtn.setOnClickListener {
            presenter.onHelpBtnClicked()
        }
    }

    override fun setupBuildBtn() {
        buildBtn.setOnClickListener {
            // The keyboard is closed before the presenter validates the ladder or opens a dialog.
            hideKeyboard()
            presenter.onBuildBtnClicked()
        }
    }

    override fun setupFearLadder() {
        // The ladder view gets the same Fear instance; its edits are reported back through onEdit.
        fearLadder.fear = fear
        fearLadder.editListener = this
    }

    override fun enableBuildBtn() {
        buildBtn.enable()
    }

    override fun disableBuildBtn() {
        buildBtn.disable()
    }

    override fun showProgress() {
        progressBar.show()
        progressBg.show()
    }

    override fun hideProgress() {
        progressBg.hide()
        progressBar.hide()
    }

    override fun showHelpDialog(sharedPrefs: SharedPrefs, showSkipBtn: Boolean) {
        FacingFearsHelpDialog(this,
                DialogType.CreateLadderLearnMore,
                sharedPrefs,
                showSkipBtn).show()
    }

    override fun showCompletionDialog(sharedPrefs: SharedPrefs) {
        FacingFearsHelpDialog(this,
                DialogType.LadderCreatedLearnMore,
                sharedPrefs,
                false) { presenter.onCompletionDialogClosed() }.show()
    }

    override fun showFormattingErrorDialog() {
        AlertDialog.Builder(this, R.style.SaveDialog)
                .setTitle(getString(R.string.invalid_fear_ladder_anxiety_level_dialog_title))
                .setMessage(getString(R.string.invalid_fear_ladder_anxiety_level_dialog_body))
                .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }

    override fun navigateToPreviousScreen() {
        // The back button behaves like the system back action.
        onBackPressed()
    }

    override fun navigateToFacingFearLandingPageWithStateCreated() {
        // Result code 2020 tells the landing page that a ladder was created
        setResult(Constants.RESULT_FEAR_LADDER_CREATED)
        finish()
    }

    // The presenter copies the edited ladder onto the screen's fear and refreshes the build
    // button.
    override fun onEdit(fear: Fear) {
        presenter.onStepChanged(fear)
    }

}

/*
 * Displays the comfort zone landing screen and forwards every click to the presenter, which
 * decides which header and list states to show. The presenter is created in onCreate, subscribed
 * on each resume and unsubscribed on stop. The current challenge lives in a field here. The
 * presenter reads and writes it through getCurrentChallenge and setCurrentChallenge, and
 * showHeaderWithCurrentChallenge also fills it. When the new challenge screen returns a modified
 * state, the presenter is asked to update the current challenge.
 */
package com.beldetor.MindShift.screens.comfortzone.landingpage

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.CompletedComfortZoneChallengeAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.CongratulationsDialog
import com.beldetor.MindShift.common.dialogs.GenericHelpDialog
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge
import com.beldetor.MindShift.data.models.local.comfortzone.CurrentComfortZoneChallengeState
import com.beldetor.MindShift.screens.comfortzone.newchallenge.NewComfortZoneChallengeActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_comfort_zone.*

/**
 * The current challenge (complete or change it), the completed ones, and the way to a new one.
 * Each resume reloads both from the presenter.
 */
class ComfortZoneActivity : BaseActivity(), ComfortZoneContract.View {

    override lateinit var presenter: ComfortZoneContract.Presenter
    override val disposables = CompositeDisposable()

    // Null means there is no current challenge. The value is held only by this instance and is not
    // written to saved state.
    private var current: CurrentComfortZoneChallengeState.CurrentChallenge? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comfort_zone)
        // The layout manager is set once here; setCompletedChallenges later swaps only the
        // adapter.
        completedRv.layoutManager = LinearLayoutManager(this)

        presenter = ComfortZonePresenter(
            this,
            Injector.provideNetworkUtil(this),
            Injector.provideComfortZoneChallengeRepoistory(this),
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
        // Any other result, such as backing out of the new challenge screen, leaves the current
        // challenge unchanged. This runs before onResume calls subscribe.
        if (requestCode == Constants.REQUEST_COMFORT_ZONE_CHALLENGE_STATUS
            && resultCode == NewComfortZoneChallengeActivity.RESULT_STATE_MODIFIED) {
            presenter.updateCurrentChallenge()
        }
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupHelpBtn() {
        helpBtn.setOnClickListener { presenter.onHelpBtnClicked() }
    }

    override fun setupNewChallengeBtn() {
        newChallengeBtn.setOnClickListener { presenter.onNewChallengeBtnClicked() }
    }

    override fun navigateToPreviousScreen() {
        // Goes through the activity's normal back handling instead of calling finish directly.
        onBackPressed()
    }

    override fun showHelp() {
        GenericHelpDialog(this,
                getString(R.string.comfort_zone_challenges_title),
                getString(R.string.comfort_zone_challenge_help)
        ).show()
    }

    override fun navigateToNewChallengeScreen() {
        startActivityForResult(Intent(this, NewComfortZoneChallengeActivity::class.java),
                Constants.REQUEST_COMFORT_ZONE_CHALLENGE_STATUS)
    }

    // Only OK reaches the presenter; cancel just closes the dialog.
    override fun showChangeChallengeConfirmationDialog() {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.comfort_zone_change_challenge_confirm))
                .setPositiveButton(getString(R.string.btn_ok)) { _, _ -> presenter.onChangeChallengeConfirmed() }
                .setNegativeButton(getString(R.string.btn_cancel), null)
                .show()
    }

    override fun setProcessing() {
        progress.show()
    }

    override fun doneProcessing() {
        progress.hide()
    }

    override fun showErrorSavingDialog() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(getString(R.string.comfort_zone_challenge_error_saving_dialog_body))
                .setPositiveButton(getString(R.string.btn_ok), null)
                .show()
    }

    override fun showCongratulationsDialog() {
        CongratulationsDialog(this, getString(R.string.comfort_zone_congratulations_message)).show()
    }

    // Returns the field, so the presenter sees whatever was last stored by setCurrentChallenge or
    // by showHeaderWithCurrentChallenge.
    override fun getCurrentChallenge() = current

    override fun setCurrentChallenge(challenge: CurrentComfortZoneChallengeState.CurrentChallenge?) {
        current = challenge
    }

    // Leaves current untouched, so getCurrentChallenge still returns the last stored challenge
    // until setCurrentChallenge(null) is called.
    override fun showHeaderWithoutCurrentChallenge() {
        currentChallengeContainer.hide()
        noCurrentChallengeTv.show()
        newChallengeBtn.show()
    }

    // Also stores the challenge, so showing one needs no separate setCurrentChallenge call. Both
    // button listeners are attached again on every call.
    override fun showHeaderWithCurrentChallenge(currentChallenge: CurrentComfortZoneChallengeState.CurrentChallenge) {
        current = currentChallenge
        currentCategoryTv.text = currentChallenge.category.title
        currentChallengeTv.text = currentChallenge.challenge.content
        completeChallengeBtn.setOnClickListener { presenter.onCompleteChallengeBtnClicked() }
        changeChallengeBtn.setOnClickListener { presenter.onChangeChallengeBtnClicked() }
        currentChallengeContainer.show()
        noCurrentChallengeTv.hide()
        newChallengeBtn.hide()
    }

    // Hides the header and the completed list but not completedTitleTv, whose visibility only
    // changes through showCompletedChallengesTitle and hideCompletedChallengesTitle.
    override fun setEmptyState() {
        firstUseTv.show()
        newChallengeBtn.show()
        currentChallengeContainer.hide()
        noCurrentChallengeTv.hide()
        completedRv.hide()
    }

    // Changes only the first-use text and the list; the header views are left to the two
    // showHeader methods.
    override fun setNormalState() {
        firstUseTv.hide()
        completedRv.show()
    }

    override fun showCompletedChallengesTitle() {
        completedTitleTv.show()
    }

    override fun hideCompletedChallengesTitle() {
        completedTitleTv.hide()
    }

    override fun setCompletedChallenges(challenges: List<ComfortZoneChallenge>) {
        // A new adapter is built for each list passed in.
        completedRv.adapter = CompletedComfortZoneChallengeAdapter(challenges)
    }
}

/*
 * Landing screen for facing fears, with two tabs: the active fear's ladder and a paged list of
 * completed fears. onCreate builds the presenter and calls onStart once. Each onResume calls
 * subscribe, and each onStop calls unsubscribe. Every button, step and list click goes to the
 * presenter. The presenter reads and writes currentFear, completedListEndReached and
 * completedListCount on this view to decide what to show and whether to load another page.
 * Creating or opening a fear starts another screen for a result, and the created or deleted code
 * that comes back is forwarded to the presenter.
 */
package com.beldetor.MindShift.screens.facingfears.landingpage

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.CompletedFearAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.FacingFearsHelpDialog
import com.beldetor.MindShift.common.dialogs.FacingFearsHelpDialog.DialogType
import com.beldetor.MindShift.common.dialogs.FearLadderCompleteDialog
import com.beldetor.MindShift.common.dialogs.FearLadderStepCompletedDialog
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.extensions.setupTwoPageTabs
import com.beldetor.MindShift.common.utils.EndlessScrollListener
import com.beldetor.MindShift.common.views.FearLadder
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.models.local.FearListItem
import com.beldetor.MindShift.data.models.local.FearStep
import com.beldetor.MindShift.data.repos.Analytics.ScreenName
import com.beldetor.MindShift.data.repos.SharedPrefs
import com.beldetor.MindShift.screens.facingfears.definefear.DefineFearActivity
import com.beldetor.MindShift.screens.facingfears.details.FearLadderDetailsActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_facing_fears.*

    const val DISABLED_BUTTON_ALPHA = 0.3F
    /**
     * The complete button is drawn at the first alpha while disabled and at this one while
     * enabled, so the two values must differ for the state to be visible.
     */
    const val ENABLED_BUTTON_ALPHA = 1.0F

/**
 * The active fear's ladder, the completed fears grouped by date, and the way to a new fear.
 */
class FacingFearsActivity : BaseActivity(), FacingFearsContract.View {
    override var screenName = ScreenName.FacingFears
    override lateinit var presenter: FacingFearsContract.Presenter
    override val disposables = CompositeDisposable()

    /**
     * Kept on the view but set by the presenter. updateCompleteBtnState reads it, and the
     * ladder-completed and delete dialogs force-unwrap it.
     */
    override var currentFear: Fear? = null
    /**
     * Set by the presenter once no more completed items remain. The scroll listener checks it
     * before asking for another page.
     */
    override var completedListEndReached = false
    /**
     * Computed from the adapter on each read. Reading it before setupCompletedList has created the
     * adapter throws, because the lateinit field is still unset.
     */
    override val completedListCount: Int
        get() = completedAdapter.itemCount

    private lateinit var completedAdapter: CompletedFearAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facing_fears)
        presenter = FacingFearsPresenter(this,
                Injector.provideSharedPrefs(this),
                Injector.provideNetworkUtil(this),
                Injector.provideFacingFearsRepository(this),
                analyticsRepo)
        // Runs once per creation, unlike subscribe, which runs on every resume.
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        // Paired with subscribe in onResume. After a stop, the next resume subscribes again.
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the create screen and the details screen are launched with this request code. Any
        // other request is ignored, as is any result code other than created or deleted, such as a
        // back press.
        if (requestCode != Constants.REQUEST_FEAR_STATUS) return
        when (resultCode) {
            Constants.RESULT_FEAR_LADDER_CREATED -> presenter.onFearCreated()
            Constants.RESULT_FEAR_LADDER_DELETED -> presenter.onFearDeleted()
        }
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupHelpBtn() {
        helpBtn.setOnClickListener { presenter.onHelpBtnClicked() }
    }

    /**
     * An expression body that returns the extension's result. The two pages are the active and
     * completed layouts, in tab order.
     */
    override fun setupTabLayout() =
        tabLayout.setupTwoPageTabs(R.string.facing_fears_tab_active, R.string.facing_fears_tab_completed, activePage, completedPage)

    override fun setupAddBtn() {
        addBtn.setOnClickListener { presenter.onAddBtnClicked() }
    }

    override fun setupCompleteBtn() {
        completeBtn.setOnClickListener { presenter.onCompletBtnClicked() }
    }

    override fun setupDeleteBtn() {
        deleteBtn.setOnClickListener { presenter.onDeleteFearClicked() }
    }

    override fun setNormalState() {
        firstUseTv.hide()
        tabsContainer.show()
    }

    override fun setFirstUseState() {
        firstUseTv.show()
        tabsContainer.hide()
    }

    override fun showActiveFearProgress() {
        activeProgress.show()
    }

    override fun hideActiveFearProgress() {
        activeProgress.hide()
    }

    override fun showEmptyActiveFearMessage() {
        emptyActiveTv.show()
        activeFearContainer.hide()
        addBtn.show()
    }

    override fun hideEmptyActiveFearMessage() {
        emptyActiveTv.hide()
        activeFearContainer.show()
        addBtn.hide()
    }

    override fun setActiveFear(fear: Fear) {
        // A new listener replaces the earlier one each time a fear is shown. Step taps are
        // forwarded to onStepAttempted rather than handled here.
        fearLadder.completionListener = object : FearLadder.CompletionListener {
            override fun onStepCompleted(fearStep: FearStep) = presenter.onStepAttempted(fearStep)
        }
        fearLadder.fear = fear
    }

    override fun updateCompleteBtnState() {
        // With no current fear, or with one whose last step is not enabled, the button is
        // disabled. The == true comparison turns a null result into false.
        val enabled = currentFear?.hasEnabledLastStep() == true
        completeBtn.isEnabled = enabled
        completeBtn.alpha = if (enabled) ENABLED_BUTTON_ALPHA else DISABLED_BUTTON_ALPHA
    }

    override fun showLadderCompletedDialog(lastStepClicked: Boolean) {
        // currentFear is read when the callback runs, not when the dialog opens. lastStepClicked
        // is passed through unchanged to onFearCompleted.
        FearLadderCompleteDialog(this) { presenter.onFearCompleted(currentFear!!, lastStepClicked) }.show()
    }

    override fun showStepCompletedDialog(fearStep: FearStep) {
        FearLadderStepCompletedDialog(this) { presenter.onStepCompleted(fearStep) }.show()
    }

    override fun showDeleteConfirmationDialog() {
        AlertDialog.Builder(this, R.style.DeleteDialog)
                .setTitle(getString(R.string.delete_fear_dialog_title))
                .setMessage(getString(R.string.delete_fear_dialog_body))
                .setNeutralButton(getString(R.string.btn_no)) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(getString(R.string.btn_yes)) { _, _ -> presenter.onDeleteFearConfirmed(currentFear!!) }
                .show()
    }

    override fun setupCompletedList() {
        // The adapter exists only from this point on. completedListCount, setCompletedList and
        // clearCompletedList all depend on it, so none of them may run earlier.
        completedAdapter = CompletedFearAdapter(clickListener = presenter::onFearClicked)
        completedList.layoutManager = LinearLayoutManager(this)
        completedList.adapter = completedAdapter
        completedList.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                // Without the end flag, every onLoadMore would ask the presenter for another page
                // even after the list has ended.
                if (!completedListEndReached) presenter.loadMore()
            }
        })
    }

    override fun showCompletedProgress() {
        completedProgress.show()
    }

    override fun hideCompletedProgress() {
        completedProgress.hide()
    }

    override fun setCompletedList(completedList: List<FearListItem>) {
        // Hands the page to the adapter. Resetting the list is a separate call through
        // clearCompletedList.
        completedAdapter.addItems(completedList)
    }

    override fun clearCompletedList() {
        completedAdapter.clearList()
    }

    override fun showEmptyCompletedListMessage() {
        emptyCompletedTv.show()
    }

    override fun hideEmptyCompletedListMessage() {
        emptyCompletedTv.hide()
    }

    override fun showCompletedLoadingMore() {
        loadingMoreProgress.show()
    }

    override fun hideCompletedLoadingMore() {
        loadingMoreProgress.hide()
    }

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }

    override fun navigateToDetailScreen(fear: Fear) {
        // Both launches use the same request code, so onActivityResult tells them apart only by
        // the result code.
        startActivityForResult(Intent(this, FearLadderDetailsActivity::class.java)
                .putExtra(Constants.EXTRA_FEAR, fear), Constants.REQUEST_FEAR_STATUS)
    }

    override fun navigateToCreateFearScreen() {
        startActivityForResult(Intent(this, DefineFearActivity::class.java), Constants.REQUEST_FEAR_STATUS)
    }

    override fun showHelp(sharedPrefs: SharedPrefs) {
        // The shared prefs come from the presenter, and the last argument is always false here.
        FacingFearsHelpDialog(this, DialogType.CreateLadderLearnMore, sharedPrefs, false).show()
    }
}

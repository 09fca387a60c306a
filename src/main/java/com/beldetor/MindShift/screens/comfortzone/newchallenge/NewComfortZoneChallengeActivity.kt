/*
 * Shows a screen for picking a comfort-zone challenge, with a horizontal carousel of categories
 * above a carousel of challenge cards. The activity only draws and forwards taps; it builds the
 * presenter in onCreate and leaves loading, saving and navigation to it. Picking a category shows
 * one placeholder card and stores that category's challenges in a second adapter, which is swapped
 * in only when the generate button asks for a random card. Tapping a card in that adapter hands it
 * to the presenter, which either finishes the activity with a result code or reports an error that
 * makes the activity redraw the card.
 */
package com.beldetor.MindShift.screens.comfortzone.newchallenge

import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.ComfortZoneCategoryAdapter
import com.beldetor.MindShift.common.adapters.ComfortZoneChallengeCardAdpater
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.GenericHelpDialog
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.common.views.CardDecorator
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneCategory
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge
import com.beldetor.MindShift.data.repos.ComfortZoneRepo.ComfortZoneChallengeRepository
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_new_comfort_zone_challenge.*
import java.util.Random

class NewComfortZoneChallengeActivity: BaseActivity(), NewComfortZoneChallengeContract.View  {

    companion object {
        /**
         * Result code set when a challenge was saved, so the launching screen can tell that apart
         * from a back exit, which finishes without setting a result.
         */
        val RESULT_STATE_MODIFIED = Constants.RESULT_COMFORT_ZONE_CHALLENGE_MODIFIED
    }

    override lateinit var presenter: NewComfortZoneChallengeContract.Presenter

    /**
     * Written by the presenter on every category change and read back when the accepted challenge
     * is sent to analytics.
     */
    override lateinit var currentCategory: ComfortZoneCategory

    /**
     * Holds the presenter's Rx subscriptions; the presenter clears it in unsubscribe, which runs
     * from onStop.
     */
    override val disposables: CompositeDisposable = CompositeDisposable()

    private lateinit var challengeAdapter: ComfortZoneChallengeCardAdpater

    /**
     * Turns true once a category list has arrived. If the activity stops before that, clearing the
     * disposables drops the load, so onRestart starts it again.
     */
    private var categoriesLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_comfort_zone_challenge)

        val repo: ComfortZoneChallengeRepository = Injector.provideComfortZoneChallengeRepoistory(this)
        val networkUtil: NetworkUtil = Injector.provideNetworkUtil(this)


        // The presenter's init block also assigns itself to the presenter property and logs the
        // start event, so the assignment here repeats that wiring.
        presenter = NewComfortZoneChallengePresenter(this, repo, networkUtil, analyticsRepo)
        presenter.onStart()
    }

    override fun onRestart() {
        super.onRestart()
        if (!categoriesLoaded) {
            presenter.onStart()
        }
    }

    override fun onResume() {
        super.onResume()
        // Button listeners are attached in subscribe on every resume, while data loading happens
        // only through onStart.
        presenter.subscribe()
    }

    override fun onStop() {
        categoryRv.setOnFlingListener(null)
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

    override fun setupGenerateBtn() {
        generateBtn.setOnClickListener { presenter.onGenerateBtnClicked() }
    }

    override fun setupCategoryPicker(categories: List<ComfortZoneCategory>) {
        categoriesLoaded = true
        val adapter = ComfortZoneCategoryAdapter(categories)
        val spacing = resources.getDimensionPixelSize(R.dimen.grid_item_spacing)

        categoryRv.apply {
            setOrientation(DSVOrientation.HORIZONTAL)
            invalidateItemDecorations()
            addItemDecoration(CardDecorator(spacing))
            setItemTransitionTimeMillis(200)

            // Each time the carousel settles on a category, that category goes to the presenter,
            // which resets the card list for it.
            addOnItemChangedListener(object: DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {
                override fun onCurrentItemChanged(viewHolder: RecyclerView.ViewHolder?, adapterPosition: Int) {
                    val category = adapter.getItemAtPosition(adapterPosition)
                    presenter.onCategoryClicked(category)
                }
            })

            setAdapter(adapter)
        }

        categoryRv.scrollToPosition(1) // do it after hooking up adapter
    }

    override fun setupChallengeList() {
        challengeCardRv.apply {
            setOrientation(DSVOrientation.HORIZONTAL)
            setItemTransitionTimeMillis(200)
        }
    }

    override fun setInitialCard(initialCard: ComfortZoneChallenge) {
        // Uses the one-argument constructor, without the selection callback passed in
        // setChallengeCards, so this placeholder stays until generate swaps in the real list.
        val initialAdapter = ComfortZoneChallengeCardAdpater(listOf(initialCard))
        challengeCardRv.swapAdapter(initialAdapter, true)
    }

    override fun setChallengeCards(cards: List<ComfortZoneChallenge>) {
        // Only builds and keeps the adapter; nothing changes on screen until
        // selectRandomChallengeCard swaps it in. Its callback is what starts saving a chosen
        // challenge.
        challengeAdapter = ComfortZoneChallengeCardAdpater(cards) { challenge -> presenter.onChallengeSelected(challenge) }
    }

    override fun selectRandomChallengeCard() {
        val rv = challengeCardRv

        rv.swapAdapter(challengeAdapter, true)
        // Scrolling has to wait until the swapped adapter is laid out with a real size, so the
        // listener waits for a layout pass with nonzero width and height, removes itself so the
        // scroll happens once, then moves to a random card other than the current one.
        rv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (rv.measuredWidth > 0 && rv.measuredHeight > 0) {
                    rv.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val randomPosition = getDifferentRandomListPosition()
                    challengeCardRv.smoothScrollToPosition(randomPosition)
                }
            }
        })
    }

    override fun unselectChallenge() {
        // Rebinds the card at the current position so it is drawn again from its data after a
        // failed save.
        challengeAdapter.notifyItemChanged(challengeCardRv.currentItem)
    }

    override fun showProgress() {
        progressContainer.show()
    }

    override fun hideProgress() {
        progressContainer.hide()
    }

    override fun showHelp() {
        GenericHelpDialog(this,
                getString(R.string.comfort_zone_challenges_title),
                getString(R.string.comfort_zone_challenge_help)
        ).show()
    }

    override fun showErrorDialog() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(getString(R.string.comfort_zone_challenge_error_saving_dialog_body))
                .setPositiveButton(getString(R.string.btn_ok),
                        { dialogInterface: DialogInterface, i: Int ->
                            dialogInterface.dismiss()
                        }
                ).show()
    }

    /**
     * Keeps drawing uniform positions from 0 until itemCount until one differs from the current
     * item. For example, with 5 cards and current item 2, a draw of 2 is retried and a draw of 4
     * is returned.
     */
    fun getDifferentRandomListPosition(): Int {
        val currentItemPosition = challengeCardRv.currentItem
        var randomPosition = challengeCardRv.currentItem
        while (currentItemPosition == randomPosition) {
            val random = Random()
            randomPosition = random.nextInt(challengeAdapter.itemCount)
        }
        return randomPosition
    }

    override fun navigateToPreviousScreen() {
        finish()
    }

    override fun navigateToPreviousScreenWithStateModified() {
        setResult(RESULT_STATE_MODIFIED)
        finish()
    }
}

/*
 * Runs a three-step flow for building a draft belief experiment: choose a category, make a
 * prediction, then schedule a date. The activity creates its presenter in onCreate and passes
 * lifecycle, back, menu and step-completion events to it. The View methods the presenter can call
 * swap each step's fragment into one container and move the progress stepper. The shared
 * DraftBeliefExperiment is held here and handed to the prediction and schedule step presenters, so
 * initializeBeliefExperiment must run before those steps are shown. A global layout listener
 * guesses whether the soft keyboard is open and scrolls the focused field into view.
 */
package com.beldetor.MindShift.screens.beliefexperiments.newbeliefexperiment

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.BeliefExperimentsHelpDialog
import com.beldetor.MindShift.common.dialogs.GenericHelpDialog
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.views.Page
import com.beldetor.MindShift.common.views.ProgressStepper
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import com.beldetor.MindShift.data.models.local.beliefexperiment.DraftBeliefExperiment
import com.beldetor.MindShift.data.repos.SharedPrefs
import com.beldetor.MindShift.screens.beliefexperiments.choosecategory.ChooseBeliefExperimentCategoryFragment
import com.beldetor.MindShift.screens.beliefexperiments.choosecategory.ChooseBeliefExperimentCategoryPresenter
import com.beldetor.MindShift.screens.beliefexperiments.makeprediction.MakeBeliefExperimentPredictionFragment
import com.beldetor.MindShift.screens.beliefexperiments.makeprediction.MakeBeliefExperimentPredictionPresenter
import com.beldetor.MindShift.screens.beliefexperiments.scheduledate.ScheduleBeliefExperimentFragment
import com.beldetor.MindShift.screens.beliefexperiments.scheduledate.ScheduleBeliefExperimentPresenter

import io.reactivex.disposables.CompositeDisposable

class NewBeliefExperimentActivity: BaseActivity(),
        NewBeliefExperimentContract.View,
        ChooseBeliefExperimentCategoryFragment.ChooseBeliefExperimentCategoryListener,
        MakeBeliefExperimentPredictionFragment.MakeBeliefExperimentPredictionListener,
        ScheduleBeliefExperimentFragment.ScheduleBeliefExperimentListener {

    /**
     * Lateinit, so reading it before initializeBeliefExperiment throws
     * UninitializedPropertyAccessException; showMakePrediction and showSelectDate both read it.
     */
    override lateinit var beliefExperiment  : DraftBeliefExperiment
    override lateinit var presenter         : NewBeliefExperimentContract.Presenter
    override val disposables = CompositeDisposable()


    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_belief_experiment)

        // Built before setupToolbar and presenter.onStart, because the back, menu and step
        // callbacks below all dereference the lateinit presenter.
        presenter = NewBeliefExperimentPresenter(this,
                Injector.provideSharedPrefs(this),
                Injector.provideNetworkUtil(this),
                Injector.provideBeliefExperimentsRepository(this),
                analyticsRepo)

        setupToolbar()
        setKeyboardVisibilityListener()
        // Runs once per activity creation, after the keyboard listener is attached, so the first
        // step the presenter shows already gets keyboard scrolling.
        presenter.onStart()
    }



    override fun onResume() {
        super.onResume()
        // Subscribes on every resume and unsubscribes on every stop, so the presenter's
        // subscriptions are torn down whenever the screen is no longer visible.
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onBackPressed() {
        // super is never called, so the activity does not finish by itself; closing or confirming
        // is left to the presenter, which can, for example, show the discard dialog.
        presenter.onBackBtnClicked()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.help_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow goes through the same presenter path as the hardware back
                // button, so both get identical discard handling.
                presenter.onBackBtnClicked()
                true
            }

            R.id.help_btn -> {
                presenter.onHelpBtnClicked()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupToolbar() {
        // Tints the status bar with the belief-experiments gradient start colour.
        window.statusBarColor = ContextCompat.getColor(this, R.color.gradient_belief_experiments_start)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
    //endregion



    //region View Implementation
    override val page: Page
        get() = findViewById<ProgressStepper>(R.id.progressStepper).page

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.progressBar).show()
        findViewById<View>(R.id.progressBg).show()
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBar).hide()
        findViewById<View>(R.id.progressBg).hide()
    }

    override fun showLifeAreaHelpDialog(sharedPrefs: SharedPrefs, showSkipBtn: Boolean) {
        val dialog = BeliefExperimentsHelpDialog(this, sharedPrefs, showSkipBtn)
        dialog.show()
    }

    override fun showPredictionHelpDialog() {
        val title = getString(R.string.prediction_title)
        val text = getString(R.string.belief_experiment_prediction_help)
        val dialog = GenericHelpDialog(this, title, text)
        dialog.show()
    }

    override fun showScheduleHelpDialog() {
        val title = getString(R.string.default_belief_experiment_date_text)
        val text = getString(R.string.default_belief_experiment_date_help)
        val dialog = GenericHelpDialog(this, title, text)
        dialog.show()
    }

    override fun showErrorSavingDialog() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(getString(R.string.belief_experiment_error_saving_dialog_body))
                .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }

    override fun showDiscardConfirmationDialog() {
        val builder = AlertDialog.Builder(this, R.style.SaveDialog)

        builder.setTitle(getString(R.string.discard_changes_dialog_title))

        builder.setMessage(getString(R.string.discard_changes_dialog_body))

        builder.setNeutralButton(getString(R.string.btn_no)) { dialog, _ -> dialog.dismiss() }

        // "Yes" sits on the negative button and "No" on the neutral one; only "Yes" reaches
        // presenter.onDiscardConfirmed, while "No" just dismisses.
        builder.setNegativeButton(getString(R.string.btn_yes)) { _, _ -> presenter.onDiscardConfirmed() }

        builder.show()
    }

    override fun showSuccessDialog(){
        // Non-cancelable, so the only way out is OK, which sets RESULT_BELIEF_EXPERIMENT_CREATED
        // before finish() so the calling screen receives that result.
        AlertDialog.Builder(this, R.style.SaveDialog)
                .setTitle(getString(R.string.belief_experiment_created_success_title))
                .setMessage(getString(R.string.belief_experiment_created_success_body))
                .setPositiveButton(getString(R.string.btn_ok)) { _, _ ->
                    setResult(Constants.RESULT_BELIEF_EXPERIMENT_CREATED)
                    navigateToBeliefExperimentLandingPage()
                }
                .setCancelable(false)
                .show()
    }

    override fun showCategorySelection() {
        // Each step method sets the stepper page, builds a fresh fragment, builds its presenter
        // with that fragment, and does not keep the presenter here.
        findViewById<ProgressStepper>(R.id.progressStepper).page = Page.ONE

        val newFrag = ChooseBeliefExperimentCategoryFragment()
        val repo = Injector.provideBeliefExperimentsRepository(this)
        ChooseBeliefExperimentCategoryPresenter(newFrag, repo)

        showFragment(newFrag, "FRAGMENT_CHOOSE_LIFE_AREA")
    }

    override fun showMakePrediction() {
        findViewById<ProgressStepper>(R.id.progressStepper).page = Page.TWO

        val newFrag = MakeBeliefExperimentPredictionFragment()
        // Receives the activity's beliefExperiment, so this step throws if the draft was never
        // initialised.
        MakeBeliefExperimentPredictionPresenter(newFrag, beliefExperiment)

        // Scrolls the shared scroll view back to the top so the new step does not open at the
        // previous step's scroll position.
        findViewById<NestedScrollView>(R.id.scrollView).fullScroll(View.FOCUS_UP)

        showFragment(newFrag, "FRAGMENT_MAKE_PREDICTION_AREA")
    }

    override fun showSelectDate() {
        findViewById<ProgressStepper>(R.id.progressStepper).page = Page.THREE

        val newFrag = ScheduleBeliefExperimentFragment()
        val sharedPrefs = Injector.provideSharedPrefs(this)
        ScheduleBeliefExperimentPresenter(newFrag, sharedPrefs, beliefExperiment)

        findViewById<NestedScrollView>(R.id.scrollView).fullScroll(View.FOCUS_UP)

        showFragment(newFrag, "FRAGMENT_SCHEDULE_BELIEF_EXPERIMENT_AREA")
    }

    override fun navigateToBeliefExperimentLandingPage() {
        finish()
    }

    override fun initializeBeliefExperiment(category: BeliefExperimentCategory) {
        // When the user returns to step one and picks again, the existing draft keeps its other
        // data and only its category changes; a new draft is created only the first time.
        if (this::beliefExperiment.isInitialized) {
            beliefExperiment.beliefExperimentCategory = category
        } else {
            beliefExperiment = DraftBeliefExperiment(category)
        }
    }
    //endregion



    //region Helpers
    private fun showFragment(target: Fragment, tag: String) {
        // The first step is added into the empty container, and each later step replaces the
        // current one; the tag names the step.
        val existingFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        val transaction = supportFragmentManager.beginTransaction()
        if (existingFragment == null) {
            transaction.add(R.id.fragment_container, target, tag)
        }else {
            transaction.replace(R.id.fragment_container, target, tag)
        }
        // commit() is asynchronous and throws IllegalStateException if called after the activity
        // state has been saved.
        transaction.commit()
    }


    private fun setKeyboardVisibilityListener() {
        val parentView = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)

        // Minimum height, in dp, that hidden window space must reach to count as an open keyboard;
        // on Lollipop and later 48 dp more is required.
        var estimatedKeyboardDP= Constants.DEFAULT_KEYBOARD_HEIGHT_DP
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            estimatedKeyboardDP += 48F
        }

        // Last known keyboard state, captured by the listener closure and kept between layout
        // passes.
        var alreadyOpen = false

        parentView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            parentView.getWindowVisibleDisplayFrame(rect)
            // Converts the dp threshold to pixels using screen density; for example, 148 dp at
            // density 3.0 becomes 444 px.
            val estimatedKeyboardHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, estimatedKeyboardDP, parentView.resources.displayMetrics)
            // The hidden part is the root height minus the visible frame height; for example, a
            // root of 2000 px with a frame from 0 to 1200 hides 800 px, which counts as shown
            // against a 444 px threshold.
            val isShown = parentView.rootView.height - (rect.bottom - rect.top) >= estimatedKeyboardHeight

            // Global layout fires on many layout passes, so the handler only continues when the
            // open/closed state actually flips.
            if (isShown == alreadyOpen) {
                return@addOnGlobalLayoutListener
            }

            alreadyOpen = isShown

            onVisibilityChanged()
        }
    }

    /**
     * Callback for soft keyboard visibility changes.
     */
    private fun onVisibilityChanged() {
        // Does nothing when no view has focus; otherwise it scrolls the focused view into sight
        // and requests focus again.
        currentFocus?.let {
            val mainScrollView = findViewById<NestedScrollView>(R.id.scrollView)
            scrollToView(mainScrollView, it)
            it.requestFocus()
        }
    }

    /**
     * Scroll to a given view if it is inside of a NestedScrollView
     * @param scrollViewParent the scrollView that is an ancestor of the view
     * @param view the view that we want to scroll to, must be a descendant of the given scrollViewParent
     */
    private fun scrollToView(scrollViewParent: NestedScrollView, view: View) {
        val childOffset = Point()
        getDeepChildOffset(scrollViewParent, view.parent, view, childOffset)
        // Scrolls so the view's top sits 50 px below the scroll view's top; for example, an offset
        // of 430 scrolls to 380.
        scrollViewParent.smoothScrollTo(0, childOffset.y - 50)
    }


    /**
     * Walks up from the child, adding each view's left and top until the parent is mainParent. For
     * example, a field at top 30 inside a layout at top 400 inside the scroll view gives y = 430.
     * The cast throws ClassCastException if the walk passes the view hierarchy without meeting
     * mainParent.
     */
    private fun getDeepChildOffset( mainParent: ViewGroup, parent: ViewParent, child: View, accumulatedOffset: Point) {
        val parentGroup = parent as ViewGroup
        accumulatedOffset.x += child.left
        accumulatedOffset.y += child.top
        if (parentGroup == mainParent) {
            return
        }
        getDeepChildOffset(mainParent, parentGroup.parent, parentGroup, accumulatedOffset)
    }
    //endregion



    //region Listeners
    override fun onChooseBeliefExperimentCategoryCompleted(category: BeliefExperimentCategory) {
        // Each step fragment's completion callback is forwarded unchanged to the presenter, which
        // decides what to show next.
        presenter.onCategoryChosen(category)
    }

    override fun onMakeBeliefExperimentPredictionCompleted() {
        presenter.onMakePredictionCompleted()
    }

    override fun onScheduleBeliefExperimentCompleted() {
        presenter.onScheduleExperimentCompleted()
    }

    //endregion
}

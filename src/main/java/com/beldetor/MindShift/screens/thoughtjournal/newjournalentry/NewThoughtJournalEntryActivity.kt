/*
 * Activity hosting the three-step flow that creates a journal entry: define worries, thinking
 * trap, balanced thought. One DraftThoughtJournalEntry is handed to each step's presenter, so all
 * steps fill in the same object. That draft is kept across recreation through the saved-state
 * bundle. The activity presenter is built in onCreate and subscribed on each resume. It drives the
 * show* methods, and fragment callbacks are forwarded back to it. When a save succeeds, the saved
 * entry is returned to the caller as the activity result.
 */
package com.beldetor.MindShift.screens.thoughtjournal.newjournalentry

import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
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
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.views.Page
import com.beldetor.MindShift.common.views.ProgressStepper
import com.beldetor.MindShift.data.models.local.DraftThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.screens.thoughtjournal.balancedthought.BalancedThoughtFragment
import com.beldetor.MindShift.screens.thoughtjournal.balancedthought.BalancedThoughtPresenter
import com.beldetor.MindShift.screens.thoughtjournal.defineworries.DefineWorriesFragment
import com.beldetor.MindShift.screens.thoughtjournal.defineworries.DefineWorriesPresenter
import com.beldetor.MindShift.screens.thoughtjournal.thinkingtrap.ThinkingTrapFragment
import com.beldetor.MindShift.screens.thoughtjournal.thinkingtrap.ThinkingTrapPresenter
import io.reactivex.disposables.CompositeDisposable

class NewThoughtJournalEntryActivity :
    BaseActivity(),
    NewThoughtJournalEntryContract.View,
    DefineWorriesFragment.DefineWorriesListener,
    ThinkingTrapFragment.ThinkingTrapListener,
    BalancedThoughtFragment.BalancedThoughtListener
{
    override val disposables: CompositeDisposable = CompositeDisposable()
    override lateinit var presenter: NewThoughtJournalEntryContract.Presenter
    // Assigned only in onCreate. Every step presenter and onWorryTextChanged share this same
    // instance by reference.
    override lateinit var journalEntry: DraftThoughtJournalEntry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_thought_journal_entry)

        // The key must match the one written in onSaveInstanceState. When nothing was saved, a
        // fresh empty draft is used.
        journalEntry = savedInstanceState?.getParcelable("EXTRA_JOURNAL_ENTRY") ?: DraftThoughtJournalEntry()
        presenter = NewThoughtJournalEntryPresenter(
            view = this,
            thoughtJournalRepo = Injector.provideThoughtJournalRepository(this),
            networkUtil = Injector.provideNetworkUtil(this),
            analyticsRepository = analyticsRepo
        )

        setupToolbar()
        setKeyboardVisibilityListener()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("EXTRA_JOURNAL_ENTRY", journalEntry)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, while unsubscribe runs only in onDestroy.
        presenter.subscribe()
    }

    // The only subscription is the entry's save, which must finish even while the screen is away.
    override fun onDestroy() {
        presenter.unsubscribe()
        super.onDestroy()
    }

    private fun setupToolbar() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.gradient_thought_journal_start)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // The back key and toolbar Up both go to the same presenter call instead of the default
    // finish.
    override fun onBackPressed() {
        presenter.onBackBtnClicked()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                presenter.onBackBtnClicked()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Read from the stepper on every access, so it reflects the page set by the latest show* call.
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

    override fun showDiscardConfirmationDialog() {
        // Only "yes", placed on the negative button, reaches onDiscardConfirmed. "No" just
        // dismisses the dialog.
        val builder = AlertDialog.Builder(this, R.style.SaveDialog)
        builder.setTitle(getString(R.string.discard_changes_dialog_title))

        builder.setMessage(getString(R.string.discard_changes_dialog_body))
        builder.setNeutralButton(getString(R.string.btn_no)) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        builder.setNegativeButton(getString(R.string.btn_yes)) { _, _ ->
            presenter.onDiscardConfirmed()
        }
        builder.show()
    }

    override fun showErrorSavingDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.error_dialog_title))
            .setMessage(getString(R.string.thought_journal_error_saving_dialog_body))
            .setPositiveButton(getString(R.string.btn_ok)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .show()
    }

    // Each step sets the stepper page, builds a fresh fragment and binds a new presenter to it.
    // The presenter object is not kept here.
    override fun showDefineWorries() {
        val progressStepper = findViewById<ProgressStepper>(R.id.progressStepper)
        progressStepper.page = Page.ONE

        val fragment = DefineWorriesFragment()
        DefineWorriesPresenter(
            view = fragment,
            journalEntry = journalEntry,
            analyticsRepo = analyticsRepo
        )
        showFragment(fragment, "FRAGMENT_DEFINE_WORRIES")
    }

    override fun showThinkingTrap() {
        val progressStepper = findViewById<ProgressStepper>(R.id.progressStepper)
        progressStepper.page = Page.TWO

        val fragment = ThinkingTrapFragment()
        ThinkingTrapPresenter(
            view = fragment,
            journalEntry = journalEntry,
            trapRepo = Injector.provideThinkingTrapRepository(this),
            sharedPrefs = Injector.provideSharedPrefs(this),
            analyticsRepository = analyticsRepo
        )
        // Scrolls to the top so the next step does not open at the previous step's scroll
        // position.
        val scrollView = findViewById<NestedScrollView>(R.id.scrollView)
        scrollView.fullScroll(View.FOCUS_UP)
        showFragment(fragment, "FRAGMENT_THINKING_TRAP")
    }

    override fun showBalanceThought() {
        val progressStepper = findViewById<ProgressStepper>(R.id.progressStepper)
        progressStepper.page = Page.THREE

        val fragment = BalancedThoughtFragment()
        BalancedThoughtPresenter(
            view = fragment,
            journalEntry = journalEntry,
            analyticsRepository = analyticsRepo
        )
        val scrollView = findViewById<NestedScrollView>(R.id.scrollView)
        scrollView.fullScroll(View.FOCUS_UP)
        showFragment(fragment, "FRAGMENT_BALANCED_THOUGHT")
    }

    override fun navigateToThoughtJournalLandingPage() {
        finish()
    }

    override fun navigateToDetailView(journalEntry: SavedThoughtJournalEntry) {
        // The result code set below tells the caller that an entry was created. The saved entry
        // travels in the extra.
        val intent = Intent()
            .putExtra("EXTRA_JOURNAL_ENTRY", journalEntry)

        setResult(Constants.RESULT_THOUGHT_JOURNAL_ENTRY_CREATED, intent)
        finish()
    }

    override fun onDefineWorriesCompleted() {
        presenter.onDefineWorriesCompleted()
    }

    override fun onWorryTextChanged(text: String) {
        // The worry text is written into the shared draft on each change, so saved state holds it
        // before the step is completed.
        journalEntry.worry = text
    }

    override fun onThinkingTrapCompleted() {
        presenter.onThinkingTrapCompleted()
    }

    override fun onBalancedThoughtCompleted() {
        presenter.onBalancedThoughtCompleted()
    }

    // Adds the fragment when the container is empty and replaces it otherwise. commit() only
    // schedules the transaction, and it throws if called after the state has been saved.
    private fun showFragment(fragment: Fragment, tag: String) {
        val existingFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (existingFragment == null) {
            fragmentTransaction.add(R.id.fragmentContainer, fragment, tag)
        } else {
            fragmentTransaction.replace(R.id.fragmentContainer, fragment, tag)
        }
        fragmentTransaction.commit()
    }

    // Treats the keyboard as open when the screen height minus the visible frame reaches the
    // threshold: 148 dp from Lollipop on, 100 dp below. At density 2.0 the threshold is 296 px. A
    // 1920 px root with a 1100 px visible frame gives 820, so the keyboard counts as open.
    private fun setKeyboardVisibilityListener() {
        val parentView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // Captured by the listener so that onVisibilityChanged fires only when the state flips,
        // not on every layout pass.
        var alreadyOpen = false
        val defaultKeyboardHeight = 100 // An estimate
        val estimatedKeyboardDP =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                defaultKeyboardHeight
            } else {
                defaultKeyboardHeight + 48
            }

        parentView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            parentView.getWindowVisibleDisplayFrame(rect)
            val estimatedKeyboardHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, estimatedKeyboardDP.toFloat(), parentView.resources.displayMetrics)
            val heightDiff = parentView.rootView.height - (rect.bottom - rect.top)
            val isOpen = heightDiff >= estimatedKeyboardHeight
            if (isOpen == alreadyOpen) {
                return@addOnGlobalLayoutListener
            }
            alreadyOpen = isOpen
            this.onVisibilityChanged()
        }
    }

    // fullScroll can move focus to the bottom view, so the previously focused view asks for focus
    // again afterwards.
    private fun onVisibilityChanged() {
        val view = this.currentFocus
        findViewById<NestedScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
        view?.requestFocus()
    }
}

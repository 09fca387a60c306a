/*
 * A screen for editing or deleting one saved thought journal entry, built as the passive view half
 * of a view/presenter pair. onCreate reads the entry from the launching intent and hands it, with
 * a repository from Injector, to EditThoughtJournalEntryPresenter; after that, clicks, text edits,
 * trap-selection results and dialog answers are forwarded to the presenter, which calls back into
 * the setup, progress and navigate methods here. The presenter is subscribed on every onResume and
 * unsubscribed in onStop. The screen ends by setting a result code for the caller (cancelled,
 * modified with the updated entry, or deleted) and finishing.
 */
package com.beldetor.MindShift.screens.thoughtjournal.editjournalentry

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.addTextChangeWatcherOnce
import com.beldetor.MindShift.common.extensions.configureAsJournalEntryEditText
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.getParcelableArrayListExtraOrThrow
import com.beldetor.MindShift.common.extensions.getParcelableExtraOrThrow
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.screens.thoughtjournal.thinkingtrapselection.ThinkingTrapSelectionActivity

import io.reactivex.disposables.CompositeDisposable

class EditThoughtJournalEntryActivity: BaseActivity(), EditThoughtJournalEntryContract.View {

    override val disposables: CompositeDisposable = CompositeDisposable()
    override lateinit var presenter: EditThoughtJournalEntryContract.Presenter

    /**
     * Lazy, so the lookups run on first use, after setContentView has inflated the layout; the
     * three slots cap how many thinking traps can be shown.
     */
    private val trapViews: List<TextView> by lazy {
        listOf(
            findViewById<TextView>(R.id.trapOne),
            findViewById<TextView>(R.id.trapTwo),
            findViewById<TextView>(R.id.trapThree)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_thought_journal_entry)
        // Throws if the launching intent lacks "EXTRA_JOURNAL_ENTRY", so callers must always
        // supply the entry.
        presenter = EditThoughtJournalEntryPresenter(
                this,
                intent.getParcelableExtraOrThrow("EXTRA_JOURNAL_ENTRY"),
                Injector.provideThoughtJournalRepository(this)
        )

        // Registered after setContentView because it reads the first child of the content view.
        setKeyboardVisibilityListener()
    }

    override fun onActivityResult(requestCode:Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result from the trap selection screen that reports a change and carries data
        // reaches the presenter; a cancelled or empty result leaves the current traps untouched.
        if (requestCode == Constants.REQUEST_MODIFY_THINKING_TRAPS) {
            if (resultCode == Constants.RESULT_THINKING_TRAPS_MODIFIED
                    && data != null) {
                presenter.onThinkingTrapsChanged(data.getParcelableArrayListExtraOrThrow(
                    "EXTRA_THINKING_TRAP"
                ))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupSaveBtn() {
        findViewById<Button>(R.id.saveBtn)
                .setOnClickListener { presenter.onSaveBtnClicked() }
    }

    override fun setupCancelBtn() {
        findViewById<Button>(R.id.cancelBtn)
                .setOnClickListener { presenter.onCancelBtnClicked() }
    }

    override fun setupWorryEditText(worry: String) {
        // The text is set before the watcher is attached, so loading the saved worry is not
        // reported to the presenter as an edit.
        findViewById<EditText>(R.id.worryEt).configureAsJournalEntryEditText()
        findViewById<EditText>(R.id.worryEt).setText(worry)
        findViewById<EditText>(R.id.worryEt).addTextChangeWatcherOnce { presenter.onWorryChanged(it) }
    }

    override fun setThinkingTraps(thinkingTraps: List<ThinkingTrap>) {
        setTraps(thinkingTraps)
    }

    override fun setupEditThinkingTrapBtn() {
        findViewById<Button>(R.id.editThinkingTrapsBtn)
            .setOnClickListener { presenter.onEditThinkingTrapBtnClicked() }
    }

    override fun setupBalancedThoughtEditText(balancedThought: String) {
        findViewById<EditText>(R.id.balancedThoughtEt).configureAsJournalEntryEditText()
        findViewById<EditText>(R.id.balancedThoughtEt).setText(balancedThought)
        // Same order as the worry field: the saved balanced thought is loaded before edits start
        // being forwarded.
        findViewById<EditText>(R.id.balancedThoughtEt).addTextChangeWatcherOnce { presenter.onBalanceThoughtChanged(it) }
    }

    override fun setupDeleteBtn() {
        findViewById<Button>(R.id.deleteBtn)
                .setOnClickListener { presenter.onDeleteBtnClicked() }
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.progressBar).show()
        findViewById<View>(R.id.progressBg).show()
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBar).hide()
        findViewById<View>(R.id.progressBg).hide()
    }

    override fun enableSaveBtn() {
        findViewById<Button>(R.id.saveBtn).enable()
    }

    override fun disableSaveBtn() {
        findViewById<Button>(R.id.saveBtn).disable()
    }

    override fun showErrorUpdating() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(getString(R.string.thought_journal_error_saving_dialog_body))
                .setPositiveButton(getString(R.string.btn_ok)) { dialog,_ -> dialog.dismiss()}
                .show()
    }

    override fun showErrorDeleting() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(getString(R.string.thought_journal_error_deleting_dialog_body))
                .setPositiveButton(getString(R.string.btn_ok)) { dialog,_ -> dialog.dismiss()}
                .show()
    }

    /**
     * "No" only closes the dialog; only "Yes" asks the presenter to delete.
     */
    override fun showDeleteJournalEntryConfirmationDialog() {
        AlertDialog.Builder(this, R.style.DeleteDialog)
                .setTitle(getString(R.string.delete_journal_entry_dialog_title))
                .setMessage(getString(R.string.delete_journal_entry_dialog_body))
                .setNeutralButton(getString(R.string.btn_no)) { dialog,_ -> dialog.dismiss()}
                .setPositiveButton(getString(R.string.btn_yes)) { _,_ -> presenter.onDeleteConfirmed() }
                .show()
    }

    override fun navigateToPreviousScreenWithStateCancelled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun navigateToPreviousScreenWithStateModified(journalEntry: SavedThoughtJournalEntry) {
        // The caller receives the updated entry under the same extra key this screen reads it
        // from.
        val data = Intent().putExtra("EXTRA_JOURNAL_ENTRY", journalEntry)
        setResult(Constants.RESULT_THOUGHT_JOURNAL_MODIFIED, data)
        finish()
    }

    override fun navigateToPreviousScreenWithStateDeleted() {
        setResult(Constants.RESULT_THOUGHT_JOURNAL_DELETED)
        finish()
    }

    /**
     * Takes an ArrayList because putParcelableArrayListExtra only accepts that type; the result
     * comes back through onActivityResult.
     */
    override fun showThinkingTrapSelectionScreen(thinkingTraps: ArrayList<ThinkingTrap>) {
        val intent = Intent(this, ThinkingTrapSelectionActivity::class.java)
            .putParcelableArrayListExtra("EXTRA_THINKING_TRAP", thinkingTraps)

        startActivityForResult(intent, Constants.REQUEST_MODIFY_THINKING_TRAPS)
    }

    /**
     * Fills the three slots in order: with two traps, slots one and two show title and icon and
     * slot three is hidden; traps beyond the third are not shown.
     */
    private fun setTraps(traps: List<ThinkingTrap>) {
        for ((index, view) in trapViews.withIndex()) {
            val trap = traps.getOrNull(index)

            if (trap != null) {
                view.text = trap.title
                setTopDrawable(view, trap.largeIcon)
                view.show()
            } else {
                view.hide()
            }
        }
    }

    private fun setTopDrawable(textView: TextView, drawableId: Int) {
        // Zero for the other three sides means no drawable there, so only the icon above the text
        // is set.
        textView.setCompoundDrawablesWithIntrinsicBounds(
            0,
            drawableId,
            0,
            0
        )
    }

    /**
     * Detects the soft keyboard by comparing the root view height with the visible window frame on
     * each layout pass.
     */
    private fun setKeyboardVisibilityListener() {
        val parentView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // minimum height difference, in dp, that counts as an open keyboard
        var estimatedKeyboardDP = Constants.DEFAULT_KEYBOARD_HEIGHT_DP

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the threshold is raised by 48 dp.
            estimatedKeyboardDP += 48f
        }

        // Captured by the listener so it survives between layout passes and fires
        // onVisibilityChanged only when the keyboard state flips, not on every layout.
        var alreadyOpen = false
        parentView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            parentView.getWindowVisibleDisplayFrame(rect)
            val estimatedKeyboardHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, estimatedKeyboardDP, parentView.resources.displayMetrics
            )

            // Example: a 1920 px root with a visible frame 1000 px tall gives a 920 px difference;
            // with a threshold that converts to 400 px, the keyboard counts as shown.
            val heightDiff = parentView.rootView.height - (rect.bottom - rect.top)
            val isShown = heightDiff >= estimatedKeyboardHeight

            if (isShown == alreadyOpen) {
                return@addOnGlobalLayoutListener
            }

            alreadyOpen = isShown
            onVisibilityChanged()
        }
    }

    /**
     * Scrolls so the focused journal field stays in view once the keyboard opens or closes: the
     * worry field sits at the top, the balanced thought field at the bottom.
     */
    private fun onVisibilityChanged() {
        val currentFocus = getCurrentFocus()

        when (currentFocus) {
            findViewById<EditText>(R.id.worryEt) -> {
                findViewById<NestedScrollView>(R.id.scrollView).fullScroll(NestedScrollView.FOCUS_UP)
            }
            findViewById<EditText>(R.id.balancedThoughtEt) -> {
                findViewById<NestedScrollView>(R.id.scrollView).fullScroll(NestedScrollView.FOCUS_DOWN)
            }
        }

        // fullScroll can move focus to another view, so focus is handed back to whichever field
        // had it.
        currentFocus?.requestFocus()
    }
}

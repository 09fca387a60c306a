/*
 * Shows the screen for creating a new check-in or editing a saved one, and acts as the passive
 * view of a presenter that makes every decision. onCreate picks the check-in to work on and builds
 * the presenter. The presenter then calls the setup and show methods to choose which buttons,
 * dialogs and lists appear. Each widget listener only forwards the user's action back to the
 * presenter. The screen ends by finishing with a result code and, on the edit path, the check-in
 * in an intent extra, so the caller learns what happened.
 */
package com.beldetor.MindShift.screens.checkin.createnew

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.AnxietyLevelAdapter
import com.beldetor.MindShift.common.adapters.SymptomsListAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.GenericHelpDialog
import com.beldetor.MindShift.common.dialogs.SymptomPickerDialog
import com.beldetor.MindShift.common.extensions.addTextChangeWatcher
import com.beldetor.MindShift.common.extensions.configureAsJournalEntryEditText
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.CheckIn
import com.beldetor.MindShift.data.models.local.DraftCheckIn
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import com.beldetor.MindShift.screens.checkin.summary.CheckInSummaryActivity
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_create_checkin.*

class CreateCheckInActivity : BaseActivity(), CreateCheckInContract.View {
    override val disposables: CompositeDisposable = CompositeDisposable()
    override lateinit var presenter: CreateCheckInContract.Presenter
    override lateinit var checkIn: CheckIn
    // Loaded lazily because resources can only be read once the activity is attached; the array is
    // the full set of choices offered by the symptom picker.
    override val symptoms: Array<String> by lazy { resources.getStringArray(R.array.checkin_symptoms) }

    // Lazy so that setupSymptomsRv, replaceSymptomsList and removeSymptomFromList all work on one
    // adapter instance; the remove button in each row passes that row's symptom to the presenter.
    private val symptomsListAdapter by lazy {
        SymptomsListAdapter(editable = true, onRemoveSymptomClicked = { presenter.onRemoveSymptomBtnClicked(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_checkin)

        // Falls back to -1 when the caller sent no mood level; the value is only used when no
        // saved check-in was passed.
        val moodLevel = intent.getIntExtra("EXTRA_MOOD_LEVEL", -1)
        val checkInExtra: SavedCheckIn? = intent.getParcelableExtra("EXTRA_CHECK_IN")
        // A SavedCheckIn extra means an existing check-in is being edited; without one a new
        // DraftCheckIn starts from the mood level.
        checkIn = checkInExtra ?: DraftCheckIn(moodLevel)
        // checkIn is assigned before the presenter exists, so the lateinit property is already set
        // whenever the presenter reads it through this view; reading it earlier would throw.
        presenter = CreateCheckInPresenter(
            view = this,
            networkUtil = Injector.provideNetworkUtil(this),
            checkInRepo = Injector.provideCheckInRepository(),
            analyticsRepo = analyticsRepo
        )
    }

    override fun setStatusBarColor(@ColorRes color: Int) {
        window.statusBarColor = ContextCompat.getColor(this, color)
    }

    override fun setupBackBtn() {
        closeBtn.hide()
        backBtn.show()
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    // super is not called, so the system back key never finishes the activity by itself; the
    // presenter decides, for example by showing the discard dialog.
    override fun onBackPressed() {
        presenter.onBackBtnClicked()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so subscribe is reached again each time the
        // screen returns to the foreground.
        presenter.subscribe()
    }

    // A save or delete still running when the user leaves must finish, so it is released at destroy.
    override fun onDestroy() {
        presenter.unsubscribe()
        super.onDestroy()
    }

    // The buttons come in pairs that share one place on screen: back or close, save or help,
    // submit or delete; each setup method shows one button and hides its partner.
    override fun setupCloseBtn() {
        backBtn.hide()
        closeBtn.show()
        closeBtn.setOnClickListener { presenter.onCloseBtnClicked() }
    }

    override fun setupSaveBtn() {
        helpBtn.hide()
        saveBtn.show()
        saveBtn.setOnClickListener { presenter.onSaveBtnClicked() }
    }

    override fun setupDeleteBtn() {
        submitBtn.hide()
        deleteBtn.show()
        deleteBtn.setOnClickListener { presenter.onDeleteBtnClicked() }
    }

    // All three action buttons are switched together, so whichever of each pair is visible is
    // covered.
    override fun enableButtons() {
        submitBtn.enable()
        deleteBtn.enable()
        saveBtn.enable()
    }

    override fun disableButtons() {
        submitBtn.disable()
        deleteBtn.disable()
        saveBtn.disable()
    }

    override fun setBackgroundGradient(@DrawableRes drawable: Int) {
        gradient.setImageResource(drawable)
    }

    override fun setMoodText(@StringRes text: Int) {
        introTv.text = getString(text)
    }

    override fun setupAnxietyLevelRv(anxietyLevel: Int) {
        anxietyLevelRv.apply {
            setOrientation(DSVOrientation.HORIZONTAL)
            setSlideOnFling(true)
            // A fling must pass this velocity before it moves the list by an item instead of
            // settling back.
            setSlideOnFlingThreshold(1000)
            setItemTransitionTimeMillis(100)
            setOffscreenItems(1)
            // Only the centered item is fully opaque; the neighbours are dimmed.
            setItemTransformer(object : DiscreteScrollItemTransformer {
                override fun transformItem(item: View, position: Float) {
                    // Position is the item's offset from the center, where 0 is the centered item;
                    // any other value, even a fraction such as 0.3 partway through a scroll, gives
                    // 0.5.
                    val alpha = if (position > 0 || position < 0) 0.5f else 1f
                    item.alpha = alpha
                }
            })
            // The adapter position is reported as the anxiety level, so item index and level are
            // the same number.
            addOnItemChangedListener { _, position ->
                presenter.onAnxietyLevelChanged(position)
            }
            this.adapter = AnxietyLevelAdapter()
        }
        // Called after the adapter is set so the position exists; a level of 3 centers the fourth
        // item.
        anxietyLevelRv.scrollToPosition(anxietyLevel)
    }

    override fun setupHelpBtn() {
        saveBtn.hide()
        helpBtn.show()
        helpBtn.setOnClickListener { presenter.onHelpBtnClicked() }
    }

    override fun setupComments(comments: String?) {
        commentsEt.configureAsJournalEntryEditText()
        // The text is set before the watcher is added, so loading the stored comments does not
        // reach onCommentsChanged.
        commentsEt.setText(comments)
        commentsEt.addTextChangeWatcher { presenter.onCommentsChanged(it) }
        // Runs on both gaining and losing focus; post delays the scroll until the current focus
        // handling is done, then brings the bottom of the comment input into view.
        commentsEt.setOnFocusChangeListener { _, _ ->
            main.post { main.smoothScrollTo(0, commentInput.bottom) }
        }
    }

    override fun setupSymptomsRv(symptoms: List<String>) {
        symptomsListAdapter.replaceItems(symptoms)
        symptomsRv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = symptomsListAdapter
        }
    }

    override fun setupAddSymptomsBtn() {
        addSymptomsBtn.setOnClickListener { presenter.onAddSymptomsBtnClicked() }
    }

    override fun replaceSymptomsList(symptoms: ArrayList<String>) {
        symptomsListAdapter.replaceItems(symptoms)
        // Scrolls toward the end of the page so the symptoms that were just added come into view.
        main.post { main.smoothScrollTo(0, main.height) }
    }

    override fun removeSymptomFromList(symptom: String) {
        symptomsListAdapter.removeItem(symptom)
    }

    override fun setupSubmitBtn() {
        deleteBtn.hide()
        submitBtn.show()
        submitBtn.setOnClickListener { presenter.onSubmitBtnClicked() }
    }

    override fun showDiscardDialog() {
        AlertDialog.Builder(this, R.style.SaveDialog).apply {
            setTitle(getString(R.string.cancel_checkin_dialog_title))
            setMessage(getString(R.string.discard_changes_dialog_body))
            setNeutralButton(getString(R.string.btn_no)) { dialog, _ -> dialog.dismiss() }
            // Yes is the negative button and No the neutral one, so only Yes reaches the presenter
            // and discards the changes.
            setNegativeButton(getString(R.string.btn_yes)) { _, _ -> presenter.onDiscardBtnClicked() }
            show()
        }
    }

    override fun showDeleteDialog() {
        AlertDialog.Builder(this, R.style.DeleteDialog).apply {
            setTitle(getString(R.string.delete_checkin_dialog_title))
            setMessage(getString(R.string.delete_checkin_dialog_body))
            setPositiveButton(getString(R.string.btn_yes)) { _, _ ->
                presenter.onDeleteConfirmed(checkIn as SavedCheckIn)
            }
            setNeutralButton(getString(R.string.btn_no)) { dialog, _ -> dialog.dismiss() }
            show()
        }
    }

    override fun showSymptomsDialog(symptoms: ArrayList<Pair<String, Boolean>>) {
        val dialog = SymptomPickerDialog(this, symptoms) { checkedSymptoms ->
            presenter.onSymptomsChanged(checkedSymptoms)
        }
        dialog.show()
    }

    override fun showHelp() {
        val dialog = GenericHelpDialog(
            context = this,
            titleText = getString(R.string.title_screen_check_in),
            contentText = getString(R.string.checkin_create_help)
        )
        dialog.show()
    }

    override fun showSuccessDialog(needsHelp: Boolean) {
        // When help is needed, extra text is appended to the message and a third button is added
        // that leads to quick relief.
        var message = getString(R.string.checkin_success_dialog_body)
        if (needsHelp) {
            message += getString(R.string.checkin_success_dialog_needs_help)
        }

        AlertDialog.Builder(this, R.style.SaveDialog).apply {
            setTitle(getString(R.string.checkin_success_dialog_title))
            setMessage(message)
            setPositiveButton(getString(R.string.btn_view_summary)) { _, _ ->
                presenter.onViewSummaryBtnClicked(needsHelp)
            }
            setNeutralButton(getString(R.string.btn_done)) { _, _ ->
                presenter.onDoneBtnClicked()
            }
            // Any dismissal, including back press or a touch outside the dialog, reaches
            // onDoneBtnClicked; it also runs after the button handlers, because clicking a dialog
            // button dismisses the dialog.
            setOnDismissListener {
                presenter.onDoneBtnClicked()
            }
            if (needsHelp) {
                setNegativeButton(getString(R.string.title_screen_relief)) { _, _ ->
                    presenter.onViewQuickReliefBtnClicked()
                }
            }
            show()
        }
    }

    override fun showErrorSavingDialog() {
        AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.error_dialog_title))
            setMessage(getString(R.string.checkin_error_saving_dialog_body))
            setPositiveButton(getString(R.string.btn_ok)) { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }

    override fun showErrorDeletingDialog() {
        AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.error_dialog_title))
            setMessage(getString(R.string.checkin_error_deleting_dialog_body))
            setPositiveButton(getString(R.string.btn_ok)) { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }

    override fun showLoadingLayout() {
        loadingLayout.show()
    }

    override fun hideLoadingLayout() {
        loadingLayout.hide()
    }

    override fun navigateToSummaryScreen(needsHelp: Boolean) {
        val intent = Intent(this, CheckInSummaryActivity::class.java)
        intent.putExtra("EXTRA_CHECK_IN_NEEDS_HELP", needsHelp)
        // FLAG_ACTIVITY_FORWARD_RESULT passes the summary screen's result to the activity that
        // started this one, not back to this one.
        intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
        startActivity(intent)
    }

    override fun navigateToHomeScreen(showQuickRelief: Boolean) {
        if (showQuickRelief) {
            // When no help is needed no result is set, so the caller receives Android's default
            // RESULT_CANCELED.
            setResult(Constants.RESULT_CHECKIN_NEEDS_HELP)
        }
        finish()
    }

    override fun navigateToCheckInDetailsScreen() {
        // Used when leaving the edit path without a change, so the caller can keep the check-in it
        // already shows.
        setResult(Constants.RESULT_CHECKIN_NOT_MODIFIED)
        finish()
    }

    override fun navigateToCheckInDetailsScreen(checkIn: SavedCheckIn?, checkInDeleted: Boolean) {
        // The check-in goes back under the same extra key it arrived with; a deletion is reported
        // through the result code, and the check-in passed in may be null.
        val resultCode = if (checkInDeleted) Constants.RESULT_CHECKIN_DELETED else Constants.RESULT_OK
        val data = Intent().apply { putExtra("EXTRA_CHECK_IN", checkIn) }
        setResult(resultCode, data)
        finish()
    }

}

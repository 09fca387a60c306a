/*
 * Screen where the user records how a saved belief experiment turned out. The experiment arrives
 * as a parcelable intent extra and is handed to a presenter built in onCreate, which then drives
 * the view through the contract's setup, enable and show calls. Every user action (date tap, text
 * edits, result choice, submit, back) is passed to the presenter rather than handled here. A
 * ConstraintSet cloned from the layout is reused to slide the result indicator, and a global
 * layout listener scrolls the focused field into view when the soft keyboard opens or closes.
 */
package com.beldetor.MindShift.screens.beliefexperiments.reflect

import android.app.DatePickerDialog
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.addTextChangeWatcherOnce
import com.beldetor.MindShift.common.extensions.configureAsBeliefExperimentEditText
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.getParcelableExtraOrThrow
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.extensions.toEpochMillis
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentResult
import com.beldetor.MindShift.data.models.local.beliefexperiment.PredictionCameTrue
import com.beldetor.MindShift.data.models.local.beliefexperiment.PredictionOverTurned
import com.beldetor.MindShift.data.models.local.beliefexperiment.ResultUnsure
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_belief_experiment_reflection.*

import org.threeten.bp.ZonedDateTime

class BeliefExperimentReflectionActivity : BaseActivity(), BeliefExperimentReflectionContract.View,
  DatePickerDialog.OnDateSetListener {

  /**
   * Applying this set later rewrites the layout's constraints, so it has to hold the layout's full
   * set of constraints, not an empty one.
   */
  private var constraintSet = ConstraintSet()
  override lateinit var presenter: BeliefExperimentReflectionContract.Presenter
  override val disposables = CompositeDisposable()
  /**
   * Form state exposed to the presenter through the contract; the activity's own code never
   * assigns these, so they stay empty or null unless the presenter writes them.
   */
  override var whatHappened: String = ""
  override var reflection: String = ""
  override var completedDateTimeStamp: Long? = null
  override var result: BeliefExperimentResult? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_belief_experiment_reflection)

    // The launching screen must supply the experiment under this exact key.
    val experiment = intent.getParcelableExtraOrThrow<SavedBeliefExperiment>("EXTRA_BELIEF_EXPERIMENT")
    presenter = BeliefExperimentReflectionPresenter(
        view = this,
        experiment = experiment,
        networkUtil = Injector.provideNetworkUtil(this),
        beliefExperimentsRepo = Injector.provideBeliefExperimentsRepository(this),
        analyticsRepository = analyticsRepo
    )
    // Must follow setContentView so the clone captures the inflated layout's constraints.
    constraintSet.clone(constraintLayout)

    setKeyboardVisibilityListener()
  }

  override fun onResume() {
    super.onResume()
    presenter.subscribe()
  }

  // The only subscription is the reflection's save, which must finish even while the screen is away.
  override fun onDestroy() {
    presenter.unsubscribe()
    super.onDestroy()
  }

  /**
   * super is not called, so back never closes the screen here; finishing happens only through
   * navigateToPreviousScreen or the discard dialog.
   */
  override fun onBackPressed() {
    presenter.onBackBtnClicked()
  }

  override fun setupBackBtn() {
    backBtn.setOnClickListener { presenter.onBackBtnClicked() }
  }

  override fun setupCard(experiment: SavedBeliefExperiment) {
    experiment.category?.run { categoryIcon.setImageResource(icon) }
    experimentTv.text = experiment.worryUnderTest
    predictionTv.text = experiment.prediction
  }

  override fun setupDatePicker() {
    datePickerContainer.setOnClickListener { presenter.onDatePickerClicked() }
  }

  override fun setupWhatHappenedInput(hint: String) {
    whatHappenedEt.run {
      this.hint = hint
      configureAsBeliefExperimentEditText()
      addTextChangeWatcherOnce { presenter.onWhatHappenedTextChanged(it) }
    }
  }

  override fun setupResultBtns() {
    // Only the three result buttons map to a result; any other id, such as -1 when the group is
    // cleared, sends nothing.
    resultContainer.setOnCheckedChangeListener { group, checkedId ->
      run {
        when (checkedId) {
          R.id.noBtn -> presenter.onResultChanged(PredictionOverTurned())
          R.id.unsureBtn -> presenter.onResultChanged(ResultUnsure())
          R.id.yesBtn -> presenter.onResultChanged(PredictionCameTrue())
        }
      }
    }
  }

  override fun hideSummaryText() {
    btnIndicator.hide()
    resultSummaryTv.hide()
  }

  /**
   * position is a ConstraintSet horizontal bias from 0 (left) to 1 (right), so 0.5 centres the
   * indicator; nothing moves until the set is applied.
   */
  override fun setResultSummmaryIndicator(position: Float) {
    btnIndicator.show()
    constraintSet.setHorizontalBias(btnIndicator.id, position)
    constraintSet.applyTo(constraintLayout)
  }

  override fun setupReflectInput(hint: String) {
    reflectionEt.run {
      this.hint = hint
      configureAsBeliefExperimentEditText()
      addTextChangeWatcherOnce { presenter.onReflectTextChanged(it) }
    }
  }

  override fun setupSubmitBtn() {
    submitBtn.setOnClickListener { presenter.onSubmitBtnClicked() }
  }

  override fun setDateText(date: String) {
    dateTv.text = date
  }

  override fun showResultSummaryText(resultResId: Int) {
    resultSummaryTv.run {
      show()
      text = getString(resultResId)
    }
  }

  override fun enableSubmitBtn() {
    submitBtn.enable()
  }

  override fun disableSubmitBtn() {
    submitBtn.disable()
  }

  override fun showProgress() {
    progressBg.show()
    progressBar.show()
  }

  override fun hideProgress() {
    progressBg.hide()
    progressBar.hide()
  }

  override fun showDatePickerDialog(currentDate: ZonedDateTime) {
    // DatePickerDialog months are zero-based while monthValue runs 1 to 12, hence the minus one;
    // maxDate stops the user picking a day after currentDate.
    DatePickerDialog(this, this, currentDate.year, currentDate.monthValue - 1,
        currentDate.dayOfMonth).apply { datePicker.maxDate = currentDate.toEpochMillis() }.show()
  }

  /**
   * month arrives zero-based from the picker and is passed on unchanged.
   */
  override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
    presenter.onDateSelected(year, month, day)
  }

  override fun showErrorSavingDialog() {
    AlertDialog.Builder(this)
        .setTitle(getString(R.string.error_dialog_title))
        .setMessage(getString(R.string.belief_experiment_error_saving_dialog_body))
        .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
        .show()
  }

  override fun showDiscardConfirmationDialog() {
    // Yes sits on the negative button and No on the neutral one; only Yes discards, No just closes
    // the dialog.
    AlertDialog.Builder(this, R.style.SaveDialog)
        .setTitle(getString(R.string.discard_changes_dialog_title))
        .setMessage(getString(R.string.discard_changes_dialog_body))
        .setNeutralButton(getString(R.string.btn_no)) { dialog, _ -> dialog.dismiss() }
        .setNegativeButton(getString(R.string.btn_yes)) { _, _ -> presenter.onDiscardConfirmed() }
        .show()
  }

  override fun navigateToPreviousScreen() {
    finish()
  }

  override fun navigateToBeliefExperimentsLandingPage() {
    // The result code tells the launching screen the experiment was completed;
    // navigateToPreviousScreen finishes without setting it.
    setResult(Constants.RESULT_BELIEF_EXPERIMENT_COMPLETED)
    finish()
  }

  private fun setKeyboardVisibilityListener() {
    // The first child of the content frame is the root of the inflated layout.
    val parentView = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
    var estimatedKeyboardDP = Constants.DEFAULT_KEYBOARD_HEIGHT_DP
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      estimatedKeyboardDP += 48
    }
    parentView.viewTreeObserver.addOnGlobalLayoutListener(
        object : ViewTreeObserver.OnGlobalLayoutListener {
          private var alreadyOpen = false
          override fun onGlobalLayout() {
            val estimatedKeyboardHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, estimatedKeyboardDP, parentView.resources.displayMetrics)
            val rect = Rect()
            parentView.getWindowVisibleDisplayFrame(rect)
            // heightDiff is the part of the root view outside the visible frame. For example, a
            // 2000 px root with a visible frame 1200 px tall gives 800 px. That counts as an open
            // keyboard if it is at least the dp estimate converted to pixels for this display.
            val heightDiff = parentView.rootView.height - (rect.bottom - rect.top)
            val isShown = heightDiff >= estimatedKeyboardHeight


            // Global layout fires on every layout pass, so this reacts only when the open or
            // closed state actually flips.
            if (isShown == this.alreadyOpen) {
              return
            }
            alreadyOpen = isShown
            onVisibilityChanged()
          }
        })
  }

  private fun onVisibilityChanged() {
    // Runs on both opening and closing; with nothing focused there is nothing to scroll to.
    val currentSelectedView = currentFocus ?: return
    val scrollView = findViewById<NestedScrollView>(R.id.main)
    scrollToView(scrollView, currentSelectedView)
    currentSelectedView.requestFocus()
  }

  /**
   * Recursively adds each view's left and top within its parent, climbing until the parent is
   * mainParent, so the sum is the child's position inside mainParent. The child must sit inside
   * mainParent, since every ancestor on the way is cast to ViewGroup. Example: an EditText at top
   * 40 in a LinearLayout at top 300 in the scroll view gives y = 340.
   */
  private fun getDeepChildOffset(mainParent: ViewGroup, parent: ViewParent, child: View,
      accumulatedOffset: Point) {
    val parentGroup = parent as ViewGroup
    accumulatedOffset.x += child.left
    accumulatedOffset.y += child.top
    if (parentGroup == mainParent) {
      return
    }
    getDeepChildOffset(mainParent, parentGroup.parent, parentGroup, accumulatedOffset)
  }

  /**
   * With the example offset of 340, the scroll view scrolls to y = 265.
   */
  private fun scrollToView(scrollViewParent: NestedScrollView, view: View) {
    val offset = Point()
    getDeepChildOffset(scrollViewParent, view.parent, view, offset)
    // Leave a small gap above the focused view
    scrollViewParent.smoothScrollTo(0, offset.y - 75)
  }
}

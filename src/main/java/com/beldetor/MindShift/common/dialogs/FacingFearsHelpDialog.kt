/*
 * Shows one of three help texts for the fear-ladder flow in a shared layout, choosing the strings
 * and whether the first title shows from the DialogType given at construction. onCreate fills in
 * the text first, then wires the close, okay and don't-show buttons, and each of them runs
 * onCloseListener before dismissing. The don't-show button clears showFearLadderHelpOnLaunch in
 * SharedPrefs. It is visible only when that flag is still true, the caller passed showSkipBtn, and
 * the type is CreateLadderLearnMore.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.repos.SharedPrefs

/**
 * onCloseListener defaults to a no-op and is called only from this dialog's own buttons, so a back
 * press that closes the dialog does not run it.
 */
class FacingFearsHelpDialog(
        context: Context,
        private var dialogType: DialogType,
        private val sharedPrefs: SharedPrefs,
        private val showSkipBtn: Boolean,
        private val onCloseListener: () -> Unit = {}
) : Dialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_fear_ladder_help)

    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    // Each branch only swaps the texts and the visibility of title1 within the same layout, and
    // the three cases cover every DialogType.
    when {
      dialogType is DialogType.DefineFearLearnMore -> setupDefineFearLearnMore()
      dialogType is DialogType.CreateLadderLearnMore -> setupCreateLadderLearnMore()
      dialogType is DialogType.LadderCreatedLearnMore -> setupLadderCreatedLearnMore()
    }

    setupCloseBtn()
    setupOkayBtn()
    setupDontShowBtn()
    setDontShowBtnState()
  }

  private fun setupDefineFearLearnMore() {
    // Inside with(context), getString reads from the context, while findViewById still resolves to
    // the dialog's own views.
    with(context) {
      findViewById<TextView>(R.id.title1).show()
      findViewById<TextView>(R.id.title1).text =
              getString(R.string.facing_fears_define_fear_learn_more_dialog_title1)
      findViewById<TextView>(R.id.content1).text =
              getString(R.string.facing_fears_define_fear_learn_more_dialog_content1)
      findViewById<TextView>(R.id.title2).text =
              getString(R.string.facing_fears_define_fear_learn_more_dialog_title2)
      findViewById<TextView>(R.id.content2).text =
              getString(R.string.facing_fears_define_fear_learn_more_dialog_content2)
    }
  }

  private fun setupCreateLadderLearnMore() {
    with(context) {
      findViewById<TextView>(R.id.title1).show()
      findViewById<TextView>(R.id.title1).text =
              getString(R.string.facing_fears_create_ladder_learn_more_dialog_title1)
      findViewById<TextView>(R.id.content1).text =
              getString(R.string.facing_fears_create_ladder_learn_more_dialog_content1)
      findViewById<TextView>(R.id.title2).text =
              getString(R.string.facing_fears_create_ladder_learn_more_dialog_title2)
      findViewById<TextView>(R.id.content2).text =
              getString(R.string.facing_fears_create_ladder_learn_more_dialog_content2)
    }
  }

  private fun setupLadderCreatedLearnMore() {
    with(context) {
      // Only this type has no first heading, so title1 is hidden and its text is left unset.
      findViewById<TextView>(R.id.title1).hide()
      findViewById<TextView>(R.id.content1).text =
              getString(R.string.facing_fears_ladder_created_dialog_content1)
      findViewById<TextView>(R.id.title2).text =
              getString(R.string.facing_fears_ladder_created_dialog_title2)
      findViewById<TextView>(R.id.content2).text =
              getString(R.string.facing_fears_ladder_created_dialog_content2)
    }
  }

  private fun setupCloseBtn() {
    findViewById<ImageButton>(R.id.closeBtn).setOnClickListener {
      onCloseListener()
      dismiss()
    }
  }

  private fun setupOkayBtn() {
    findViewById<Button>(R.id.okayBtn).setOnClickListener {
      onCloseListener()
      dismiss()
    }
  }

  private fun setupDontShowBtn() {
    findViewById<Button>(R.id.dontShowBtn).setOnClickListener {
      // Clears the launch flag, so later reads, including setDontShowBtnState in a new dialog, see
      // false.
      sharedPrefs.showFearLadderHelpOnLaunch = false
      onCloseListener()
      dismiss()
    }
  }

  private fun setDontShowBtnState() {
    // The flag is read once in onCreate. For example, a CreateLadderLearnMore dialog opened with
    // showSkipBtn true after the user already tapped don't-show finds the flag false and hides
    // both the divider and the button.
    if (sharedPrefs.showFearLadderHelpOnLaunch &&
            showSkipBtn &&
            dialogType is DialogType.CreateLadderLearnMore) {
      findViewById<View>(R.id.divider).show()
      findViewById<Button>(R.id.dontShowBtn).show()
    } else {
      findViewById<View>(R.id.divider).hide()
      findViewById<Button>(R.id.dontShowBtn).hide()
    }
  }

  sealed class DialogType {
    object DefineFearLearnMore : DialogType()
    object CreateLadderLearnMore : DialogType()
    object LadderCreatedLearnMore : DialogType()
  }
}

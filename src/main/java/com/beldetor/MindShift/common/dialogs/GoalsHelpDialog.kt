/*
 * Shows the goals screen's help text from string resources, optionally with a don't-show button
 * that turns off the goal help shown on launch. onCreate sets the text and wires close and okay to
 * a plain dismiss. It then wires the don't-show button and shows or hides it.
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

class GoalsHelpDialog(
  context: Context,
  private val sharedPrefs: SharedPrefs,
  private val showSkipBtn: Boolean
) : Dialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_help)

    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    setupTitle()
    setupContent()
    setupCloseBtn()
    setupOkayBtn()
    setupDontShowBtn()
    setDontShowBtnState()
  }

  private fun setupTitle() {
    findViewById<TextView>(R.id.title).text = context.getString(R.string.title_screen_goals)
  }

  private fun setupContent() {
    findViewById<TextView>(R.id.content).text = context.getString(R.string.goals_help_dialog_body)
  }

  private fun setupCloseBtn() {
    findViewById<ImageButton>(R.id.closeBtn).setOnClickListener { dismiss() }
  }

  private fun setupOkayBtn() {
    findViewById<Button>(R.id.okayBtn).setOnClickListener { dismiss() }
  }

  private fun setupDontShowBtn() {
    findViewById<Button>(R.id.dontShowBtn).setOnClickListener {
      // Saves the choice before dismissing, so the next read of showGoalHelpOnLaunch returns
      // false.
      sharedPrefs.showGoalHelpOnLaunch = false
      dismiss()
    }
  }

  private fun setDontShowBtnState() {
    // Both conditions must hold. With showSkipBtn false, or after the flag has already been
    // cleared, the divider and the button are hidden, so a help dialog opened on demand shows only
    // close and okay.
    if (sharedPrefs.showGoalHelpOnLaunch && showSkipBtn) {
      findViewById<View>(R.id.divider).show()
      findViewById<Button>(R.id.dontShowBtn).show()
    } else {
      findViewById<View>(R.id.divider).hide()
      findViewById<Button>(R.id.dontShowBtn).hide()
    }
  }
}

/*
 * Shows a fixed explanatory dialog from the dialog_define_goal layout, stretched to the full width
 * and sized to its content. The close icon and the okay button both just dismiss it, with no
 * callback and no saved state.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import com.beldetor.MindShift.R

class DefineGoalLearnMoreDialog(context: Context) : Dialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_define_goal)

    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    setupCloseBtn()
    setupOkayBtn()
  }

  private fun setupCloseBtn() {
    findViewById<ImageButton>(R.id.closeBtn).setOnClickListener { dismiss() }
  }

  private fun setupOkayBtn() {
    findViewById<Button>(R.id.okayBtn).setOnClickListener { dismiss() }
  }
}

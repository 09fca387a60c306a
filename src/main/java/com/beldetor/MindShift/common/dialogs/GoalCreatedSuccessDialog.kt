/*
 * Confirms that a goal was created, using a full-width, content-height dialog whose single okay
 * button dismisses it. Nothing is reported back to the caller.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import com.beldetor.MindShift.R

class GoalCreatedSuccessDialog(context: Context) : Dialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_goal_created_success)

    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    setupOkayBtn()
  }

  private fun setupOkayBtn() {
    findViewById<Button>(R.id.okayBtn).setOnClickListener { dismiss() }
  }
}

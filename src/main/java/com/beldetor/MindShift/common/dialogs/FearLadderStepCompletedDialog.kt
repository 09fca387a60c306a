/*
 * Tells the user that a fear-ladder step is done and offers to try the next one. tryNextStepBtn
 * invokes completeStepListener and then dismisses, and cancelBtn dismisses without calling it. The
 * window fills the width and wraps its content height.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import com.beldetor.MindShift.R

class FearLadderStepCompletedDialog(
        context: Context,
        private val completeStepListener: () -> Unit
) : Dialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_fear_ladder_step_completed)

    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    setupTryNextBtn()
    setupCancelBtn()
  }

  private fun setupTryNextBtn() {
    findViewById<Button>(R.id.tryNextStepBtn).setOnClickListener {
      completeStepListener()
      dismiss()
    }
  }

  private fun setupCancelBtn() {
    // Cancelling runs no callback, so the caller is not told about it.
    findViewById<Button>(R.id.cancelBtn).setOnClickListener { dismiss() }
  }
}

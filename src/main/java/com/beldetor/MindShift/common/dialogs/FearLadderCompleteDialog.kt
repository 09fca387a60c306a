/*
 * Asks the user to confirm finishing a fear ladder. completeBtn runs completeListener and then
 * dismisses, while cancelBtn only dismisses.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import com.beldetor.MindShift.R

class FearLadderCompleteDialog(
        context: Context,
        private val completeListener: () -> Unit
) : Dialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_fear_ladder_completed)

    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // Clears the window's default dialog background so only the layout's own drawn background
    // shows.
    window?.setBackgroundDrawableResource(android.R.color.transparent)

    setupCancelBtn()
    setupCompletBtn()
  }

  private fun setupCompletBtn() {
    // The listener runs before dismiss, so the caller acts while the dialog is still showing.
    findViewById<Button>(R.id.completeBtn).setOnClickListener {
      completeListener()
      dismiss()
    }
  }

  fun setupCancelBtn() {
    findViewById<Button>(R.id.cancelBtn).setOnClickListener { dismiss() }
  }
}

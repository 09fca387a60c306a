/*
 * Shows any caller-given title and body text in the dialog_generic_help layout through BaseDialog.
 * The text is set in onCreate after super.onCreate, and both the close icon and the okay button
 * simply dismiss without a callback.
 */
package com.beldetor.MindShift.common.dialogs

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.beldetor.MindShift.R

class GenericHelpDialog(
    context: Context,
    private val titleText: String,
    private val contentText: String
) : BaseDialog(context, R.layout.dialog_generic_help) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setupTitle()
    setupContent()
    setupCloseBtn()
    setupOkayBtn()
  }

  private fun setupTitle() {
    findViewById<TextView>(R.id.title).text = titleText
  }

  private fun setupContent() {
    findViewById<TextView>(R.id.content).text = contentText
  }

  private fun setupCloseBtn() {
    findViewById<ImageButton>(R.id.closeBtn).setOnClickListener { dismiss() }
  }

  private fun setupOkayBtn() {
    findViewById<Button>(R.id.okayBtn).setOnClickListener { dismiss() }
  }
}

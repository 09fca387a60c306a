/*
 * Confirms a delete using caller-supplied title and body strings, on top of BaseDialog, which
 * receives the layout id. Tapping the delete area runs action once and then dismisses, while
 * cancel dismisses without running it.
 */
package com.beldetor.MindShift.common.dialogs

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.beldetor.MindShift.R

class GenericDeleteDialog(
    context: Context,
    private val title: String,
    private val body: String,
    private val action: () -> Unit
) : BaseDialog(context, R.layout.dialog_community_generic_delete) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    findViewById<TextView>(R.id.txt_title).text = title
    findViewById<TextView>(R.id.txt_body).text = body
    // The delete control is a FrameLayout rather than a Button, so it is looked up by that type.
    findViewById<FrameLayout>(R.id.btn_delete).setOnClickListener {
      action()
      dismiss()
    }
    findViewById<Button>(R.id.btn_cancel).setOnClickListener { dismiss() }
  }
}

/*
 * Shows a caller-supplied congratulations message in a full-width dialog with a transparent window
 * background, and the close button dismisses it.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.beldetor.MindShift.R

class CongratulationsDialog(context: Context, private val congratulationsMessage: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comfort_zone_congratulations)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent window background leaves only what the layout itself draws, instead of the
        // default dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Called after setContentView, because subtitleTv must exist in the inflated layout.
        setMessage(congratulationsMessage)
        setupCloseBtn()
    }

    private fun setMessage(message: String) {
        findViewById<TextView>(R.id.subtitleTv).text = message
    }

    fun setupCloseBtn() {
        findViewById<Button>(R.id.closeBtn).setOnClickListener { dismiss() }
    }
}

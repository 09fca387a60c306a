/*
 * Shows one block of caller-supplied text in a full-width dialog whose two close controls both
 * dismiss it; the text is set once in onCreate.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.beldetor.MindShift.R

class AnxietyTypeTextDialog(context: Context, private val content: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_anxiety_type_text)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setupCloseBtns()
        // Runs after setContentView, because contentTv is looked up in the inflated layout.
        setupText()
    }

    private fun setupCloseBtns() {
        findViewById<ImageButton>(R.id.exitBtn).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.closeBtn).setOnClickListener { dismiss() }
    }

    fun setupText() {
        val contentTv = findViewById<TextView>(R.id.contentTv)
        // A plain String is assigned, so no HTML or span formatting is applied.
        contentTv.text = content
    }
}

/*
 * Shows the belief-experiments help text with close and okay buttons that only dismiss, plus a
 * don't-show button that turns off the showBeliefExperimentsHelpOnLaunch preference before
 * dismissing. The don't-show button and its divider appear only when that preference is still on
 * and the caller passed showSkipBtn = true. So when the dialog is opened on demand, or after the
 * user has opted out, the dialog shows only the two buttons that dismiss.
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

class BeliefExperimentsHelpDialog(context: Context, private val sharedPrefs: SharedPrefs, private val showSkipBtn: Boolean) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_help)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setupTitle()
        setupContent()
        setupCloseBtn()
        setupOkayBtn()
        setupDontShowBtn()
        // Visibility is decided once at creation; this is enough because clicking don't-show also
        // dismisses the dialog at once.
        setDontShowBtnState()
    }

    private fun setupTitle() {
        val titleTv = findViewById<TextView>(R.id.title)
        titleTv.text = context.getString(R.string.belief_experiments_dialog_title)
    }

    private fun setupContent() {
        val contentTv = findViewById<TextView>(R.id.content)
        contentTv.text = context.getString(R.string.belief_experiments_dialog_body)
    }

    private fun setupCloseBtn() {
        findViewById<ImageButton>(R.id.closeBtn).setOnClickListener { dismiss() }
    }

    private fun setupOkayBtn() {
        findViewById<Button>(R.id.okayBtn).setOnClickListener { dismiss() }
    }

    private fun setupDontShowBtn() {
        findViewById<Button>(R.id.dontShowBtn).setOnClickListener {
            // This is the only place here that changes the preference, and it only ever sets it to
            // false.
            sharedPrefs.showBeliefExperimentsHelpOnLaunch = false
            dismiss()
        }
    }

    private fun setDontShowBtnState() {
        // Both conditions must hold: for example, with the preference still on but showSkipBtn
        // false, the button and divider are hidden.
        if (sharedPrefs.showBeliefExperimentsHelpOnLaunch && showSkipBtn) {
            findViewById<View>(R.id.divider).show()
            findViewById<Button>(R.id.dontShowBtn).show()
        } else {
            findViewById<View>(R.id.divider).hide()
            findViewById<Button>(R.id.dontShowBtn).hide()
        }
    }

}

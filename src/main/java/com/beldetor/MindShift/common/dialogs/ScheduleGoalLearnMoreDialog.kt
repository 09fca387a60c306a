/*
 * Reuses the shared help layout to explain goal scheduling, filling its title and body from string
 * resources. The window spans the full width and wraps its content height. Close and okay both
 * just dismiss. The don't-show button and its divider are hidden, since this dialog, unlike
 * ThinkingTrapHelpDialog, stores no preference.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.hide
import kotlinx.android.synthetic.main.dialog_help.*

/**
 * Dialog to provide the user with additional context and information relating to the scheduling feature.
 */
class ScheduleGoalLearnMoreDialog(context: Context) :
    Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before the setup calls below touch title, content or the
        // buttons.
        setContentView(R.layout.dialog_help)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setupTitle()
        setupContent()
        setupCloseBtn()
        setupOkayBtn()
        hideDontShowBtn()
    }

    private fun setupTitle() {
        title.text = context.getString(R.string.schedule_goal_help_dialog_title)
    }

    private fun setupContent() {
        content.text = context.getString(R.string.schedule_goal_help_dialog_body)
    }

    private fun setupCloseBtn() { closeBtn.setOnClickListener { dismiss() } }

    private fun setupOkayBtn() { okayBtn.setOnClickListener { dismiss() } }

    // Both views go, so no divider is left above a missing button.
    private fun hideDontShowBtn() { 
        divider.hide()
        dontShowBtn.hide()
    }
}

/*
 * Offers the given report reasons as radio buttons and passes the picked ReportReason to
 * reportAction. One button is built per reason, in list order, so a checked button's position in
 * the group is also its index in reasons. The report button starts disabled and is enabled by the
 * first check. Cancel closes without reporting.
 */
package com.beldetor.MindShift.common.dialogs

import android.content.Context
import android.os.Bundle
import android.widget.RadioButton
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.getSelectedIndex
import com.beldetor.MindShift.data.models.ReportReason
import kotlinx.android.synthetic.main.dialog_report_post.*

/**
 * Dialog used to confirm a user's intention to [reportAction] on a post.
 * */
class ReportPostDialog(context: Context, private val reasons: List<ReportReason>, private val reportAction: (ReportReason) -> Unit) :
    BaseDialog(context, R.layout.dialog_report_post) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view_btn_report.disable()

        // Clears any children the layout brings, so the group holds only generated buttons and
        // positions line up with reasons.
        radio_group_reason.removeAllViews()
        reasons.forEach { reason ->
            RadioButton(context).apply {
                text = reason.text
                radio_group_reason.addView(this)
            }
        }

        // Any check enables reporting, and nothing disables it again.
        radio_group_reason.setOnCheckedChangeListener { _, _ ->
            view_btn_report.enable()
        }

        view_btn_report.setOnClickListener {
            val selectedIndex = radio_group_reason.getSelectedIndex()
            // A negative index counts as no selection, so the click does nothing and the dialog
            // stays open.
            if (selectedIndex >= 0) {
                // With three reasons, checking the second button gives index 1 and reports
                // reasons[1].
                reportAction(reasons[selectedIndex])
                dismiss()
            }
        }

        btn_cancel.setOnClickListener { dismiss() }
    }
}

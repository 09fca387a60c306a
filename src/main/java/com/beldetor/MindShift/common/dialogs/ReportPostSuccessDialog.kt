package com.beldetor.MindShift.common.dialogs

import android.content.Context
import android.os.Bundle
import com.beldetor.MindShift.R
import kotlinx.android.synthetic.main.dialog_report_post_success.*

/**
 * Dialog used to notify the user of REPORT POST API success.
 * */
class ReportPostSuccessDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_report_post_success) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Closing just dismisses. Nothing else is triggered from this dialog.
        view_btn_close.setOnClickListener {
            dismiss()
        }
    }
}

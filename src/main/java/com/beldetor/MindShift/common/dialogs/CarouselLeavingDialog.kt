/*
 * Asks whether to leave or stay, and dismisses before running the matching callback from the
 * caller. The leave control is looked up as a TextView and the stay control as a FrameLayout, so
 * the layout's views must have those types.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.beldetor.MindShift.R

class CarouselLeavingDialog(context: Context,
                            val onLeaveClicked: () -> Unit,
                            val onStayClicked: () -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_carousel_leaving)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setupLeaveBtn()
        setupStayBtn()
    }

    private fun setupLeaveBtn() {
        findViewById<TextView>(R.id.leaveBtn).setOnClickListener {
            // Dismiss comes first, so the callback runs after the dialog has been asked to close.
            dismiss()
            onLeaveClicked.invoke()
        }
    }

    private fun setupStayBtn() {
        findViewById<FrameLayout>(R.id.stayBtn).setOnClickListener {
            dismiss()
            onStayClicked.invoke()
        }
    }
}

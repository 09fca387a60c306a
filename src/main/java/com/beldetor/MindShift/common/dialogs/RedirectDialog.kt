/*
 * Shows the target URL and, on OK, hands it to the system as an ACTION_VIEW intent so another app
 * opens it, then closes; cancel only closes.
 */
package com.beldetor.MindShift.common.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.beldetor.MindShift.R
import kotlinx.android.synthetic.main.dialog_redirect.*

/**
 * Dialog used to confirm a link a user is about to follow
 * */
class RedirectDialog(context: Context, private val url: String) :
    BaseDialog(context, R.layout.dialog_redirect) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        txt_url.text = url

        btn_ok.setOnClickListener { onTapOk() }
        btn_cancel.setOnClickListener { dismiss() }
    }

    private fun onTapOk() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // Inside apply the receiver is the Intent, so the dialog's url field is named with its
            // qualified this.
            data = Uri.parse(this@RedirectDialog.url)
        }

        // The dialog closes after the intent is sent, whether or not an activity started.
        context?.startActivity(intent)
        dismiss()
    }
}

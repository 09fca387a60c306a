/*
 * Shows the registration-complete layout through BaseDialog; tapping the lets-go view dismisses it
 * and then runs the caller's callback.
 */
package com.beldetor.MindShift.common.dialogs

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.beldetor.MindShift.R

class CommunityRegistrationDoneDialog(context: Context,
                                      val onLetsGoClicked: () -> Unit
) : BaseDialog(context, R.layout.dialog_community_registration_done) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLetsGoBtn()
    }

    private fun setupLetsGoBtn() {
        findViewById<FrameLayout>(R.id.letsGoBtn).setOnClickListener {
            // Dismiss comes before the callback, so the callback runs with the dialog already
            // closing.
            dismiss()
            onLetsGoClicked.invoke()
        }
    }
}

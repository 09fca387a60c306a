/*
 * Tells the user they are banned, with the given reason placed in the body text. Part of that text
 * is clickable and starts an email whose recipient is that same text. The dialog cannot be
 * cancelled, so it closes only through its button, which then runs action.
 */
package com.beldetor.MindShift.common.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.setSpannableClickableMessage
import kotlinx.android.synthetic.main.dialog_user_banned.*

/**
 * Dialog used to notify the user he's been banned from the community.
 * */
class UserBannedDialog(context: Context, private val reason: String, private val action: () -> Unit) :
    BaseDialog(context, R.layout.dialog_user_banned){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // reason fills the placeholder in the body format string.
        txt_content.text = context.getString(R.string.community_account_banned_body, reason)
        // This string is used twice: as the clickable part of the body and as the email address
        // passed to composeEmail.
        val spannableText = context.getString(R.string.community_account_banned_span)

        txt_content.setSpannableClickableMessage(
            textSpannable = SpannableString.valueOf(txt_content.text),
            clickablePart = spannableText) {
            composeEmail(spannableText)
        }

        view_btn_report.setOnClickListener {
            // Dismisses first, so action runs once the dialog is already closing.
            dismiss()
            action.invoke()
        }

        // Back presses and outside taps do not close it, so the only way out is the button, which
        // runs action.
        setCancelable(false)
    }

    private fun composeEmail(address: String) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // A bare mailto: URI limits handlers to email apps, and the recipient goes in
            // EXTRA_EMAIL.
            data = Uri.parse("mailto:")
            // EXTRA_EMAIL expects an array of addresses
            putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        }
        // If no app can handle the intent, resolveActivity returns null and nothing happens,
        // instead of startActivity throwing.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }
}

/*
 * Checks the password-reset screen, opened through the sign-in screen's link. A known email leads
 * to the success message and a mail entry written by the local Parse server; an unknown email
 * leads to an error on the email field.
 */
package com.beldetor.MindShift.screens.forgotpassword

import android.view.View
import android.widget.EditText
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.screens.login.LoginActivity
import com.beldetor.MindShift.screens.openFromLaunch
import com.beldetor.MindShift.screens.openedFrom
import com.beldetor.MindShift.screens.shows
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordActivityTest {
    // The local server's mail file (stubs/parse-server/mail-adapter.js); MAIL_FILE when it runs elsewhere.
    private val mailFile = File(System.getenv("MAIL_FILE") ?: "stubs/parse-server/.run/mail.log")

    /** Opens the screen from the sign-in screen's link and submits [email]. */
    private fun requestReset(email: String): ForgotPasswordActivity {
        val login = openFromLaunch(R.id.signinBtn, LoginActivity::class.java)
        login.findViewById<View>(R.id.forgotPasswordBtn).performClick()
        val activity = openedFrom(login, ForgotPasswordActivity::class.java)
        activity.findViewById<EditText>(R.id.emailEt).setText(email)
        val submitBtn = activity.findViewById<View>(R.id.submitBtn)
        // The submit button is polled until it becomes enabled, instead of being tapped at once.
        TestUsers.waitFor { submitBtn.isEnabled }
        submitBtn.performClick()
        return activity
    }

    @Test
    fun aResetMailIsSent() {
        val email = TestUsers.signUp().username
        val activity = requestReset(email)
        TestUsers.waitFor { activity.shows(activity.getString(R.string.success_forgot_password)) }
        // A mail counts only if a line of the log holds the JSON pair "to" with this address.
        assertTrue(mailFile.readLines().any { it.contains("\"to\":\"$email\"") })
    }

    @Test
    fun anUnknownEmailShowsTheFieldError() {
        val emailTil = requestReset(TestUsers.newEmail()).findViewById<TextInputLayout>(R.id.emailTil)
        // The field error is set only after the server answers, so it is polled first.
        TestUsers.waitFor { emailTil.error != null }
        assertEquals(emailTil.context.getString(R.string.input_error_email_not_found), emailTil.error)
    }
}

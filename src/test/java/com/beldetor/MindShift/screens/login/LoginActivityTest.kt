/*
 * Checks signing in from the launch screen's sign-in button. The right password opens MainActivity
 * with that user as current; a wrong one sets the credentials error on the password field.
 */
package com.beldetor.MindShift.screens.login

import android.view.View
import android.widget.EditText
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.screens.main.MainActivity
import com.beldetor.MindShift.screens.openFromLaunch
import com.beldetor.MindShift.screens.openedClass
import com.google.android.material.textfield.TextInputLayout
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Opens the sign-in screen through the launch screen, fills both fields, waits for the login
     * button and taps it. The activity is returned so each test can await its own outcome.
     */
    private fun signIn(email: String, password: String): LoginActivity {
        val activity = openFromLaunch(R.id.signinBtn, LoginActivity::class.java)
        activity.findViewById<EditText>(R.id.emailEt).setText(email)
        activity.findViewById<EditText>(R.id.passwordEt).setText(password)
        val loginBtn = activity.findViewById<View>(R.id.loginBtn)
        // The login button is polled until it becomes enabled, instead of being tapped at once.
        TestUsers.waitFor { loginBtn.isEnabled }
        loginBtn.performClick()
        return activity
    }

    @Test
    fun theRightPasswordOpensHome() {
        val email = TestUsers.signUp().username
        val activity = signIn(email, TestUsers.PASSWORD)
        TestUsers.waitFor { openedClass(activity) == MainActivity::class.java.name }
        assertEquals(email, ParseUser.getCurrentUser().username)
    }

    @Test
    fun aWrongPasswordShowsTheCredentialsError() {
        val email = TestUsers.signUp().username
        // Any password other than TestUsers.PASSWORD gets the credentials error.
        val passwordTil = signIn(email, "wrong-password").findViewById<TextInputLayout>(R.id.passwordTil)
        TestUsers.waitFor { passwordTil.error != null }
        assertEquals(passwordTil.context.getString(R.string.input_error_invalid_credentials), passwordTil.error)
    }
}

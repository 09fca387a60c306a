/*
 * Robolectric tests of the sign-up screen. filledIn opens it from the launch screen's
 * create-account button, fills every field with Canadian values and waits for Next to be enabled,
 * and register then taps Next. The tests read the new user back from the Parse server, check that
 * a changed country needs its own province, and check the error shown for an email already taken.
 */
package com.beldetor.MindShift.screens.registration

import android.content.DialogInterface
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.screens.clickDialogButton
import com.beldetor.MindShift.screens.main.MainActivity
import com.beldetor.MindShift.screens.openFromLaunch
import com.beldetor.MindShift.screens.openedClass
import com.google.android.material.textfield.TextInputLayout
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationActivityTest {

    /**
     * Returns the activity after Next is tapped so a test can read its views or which activity it
     * opened.
     */
    private fun register(email: String): RegistrationActivity = filledIn(email).apply { findViewById<android.view.View>(R.id.nextBtn).performClick() }

    /** The sign-up screen with every field filled in (Canada, Quebec), once Next is enabled. */
    private fun filledIn(email: String): RegistrationActivity {
        val activity = openFromLaunch(R.id.createAccountBtn, RegistrationActivity::class.java)
        with(activity) {
            findViewById<EditText>(R.id.emailEt).setText(email)
            findViewById<EditText>(R.id.passwordEt).setText(TestUsers.PASSWORD)
            findViewById<EditText>(R.id.confirmPasswordEt).setText(TestUsers.PASSWORD)
            findViewById<EditText>(R.id.nameEt).setText("Robin")
            // The false argument sets the text without filtering, so no suggestion dropdown opens.
            findViewById<AutoCompleteTextView>(R.id.birthdateAutoTv).setText("1990", false)
            findViewById<AutoCompleteTextView>(R.id.countryAutoTv).setText("Canada", false)
            findViewById<AutoCompleteTextView>(R.id.provinceAutoTv).setText("Quebec", false)
            val next = findViewById<android.view.View>(R.id.nextBtn)
            // Next is enabled only once the form is valid; waiting here means every caller starts
            // from an enabled button.
            TestUsers.waitFor { next.isEnabled }
        }
        return activity
    }

    @Test
    fun signsUpAndOpensHome() {
        val email = TestUsers.newEmail()
        val activity = register(email)
        // Confirms the dialog raised by Next; the home screen opens only after that.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(MainActivity::class.java.name, openedClass(activity))

        // Fetches the user again by the current user's id, so the checks read the fields as stored
        // on the server.
        val user = ParseUser.getQuery().get(ParseUser.getCurrentUser().objectId)
        assertEquals(email, user.username)
        assertEquals("Robin", user.getString("Full_Name"))
        assertEquals("1990", user.getString("Date_of_Birth"))
        // Country and province are stored as two-letter codes, CA and QC, not as the names typed.
        assertEquals("CA", user.getString("Country"))
        assertEquals("QC", user.getString("Province"))
    }

    @Test
    fun aNewCountryNeedsItsOwnProvinceBeforeNext() {
        with(filledIn(TestUsers.newEmail())) {
            val next = findViewById<android.view.View>(R.id.nextBtn)
            // After the country changes from Canada, Next turns off, and only filling the
            // free-text provinceEt, not provinceAutoTv, turns it on again.
            findViewById<AutoCompleteTextView>(R.id.countryAutoTv).setText("France", false)
            assertFalse(next.isEnabled)
            findViewById<EditText>(R.id.provinceEt).setText("Lyon")
            assertTrue(next.isEnabled)
        }
    }

    @Test
    fun aTakenEmailShowsTheEmailError() {
        val email = TestUsers.newEmail()
        // Registers the email first, so the second sign-up with it must fail.
        TestUsers.signUp(email)
        val emailTil = register(email).findViewById<TextInputLayout>(R.id.emailTil)
        // The server's refusal arrives asynchronously, so the test waits for the field error to be
        // set.
        TestUsers.waitFor { emailTil.error != null }
        assertEquals(emailTil.context.getString(R.string.input_error_email_taken), emailTil.error)
        // After the failed attempt no user is signed in.
        assertEquals(null, ParseUser.getCurrentUser())
    }
}

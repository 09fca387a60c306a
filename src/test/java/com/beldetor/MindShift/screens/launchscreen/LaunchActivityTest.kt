/*
 * Covers the launch screen for both session states. Signed out, both buttons are visible and each
 * opens its own screen. Signed in, the sign-in button is gone, the user's language field is set on
 * the server and MainActivity opens.
 */
package com.beldetor.MindShift.screens.launchscreen

import com.beldetor.MindShift.screens.openedClass
import android.view.View
import android.widget.Button
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.screens.login.LoginActivity
import com.beldetor.MindShift.screens.main.MainActivity
import com.beldetor.MindShift.screens.registration.RegistrationActivity
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    @Test
    fun signedOutShowsBothButtonsAndEachOpensItsScreen() {
        // Starts with no current user, so the signed-out layout is shown.
        TestUsers.signOut()
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val signIn = activity.findViewById<Button>(R.id.signinBtn)
        val create = activity.findViewById<Button>(R.id.createAccountBtn)
        assertEquals(View.VISIBLE, signIn.visibility)
        assertEquals(View.VISIBLE, create.visibility)

        signIn.performClick()
        assertEquals(LoginActivity::class.java.name, openedClass(activity))
        create.performClick()
        assertEquals(RegistrationActivity::class.java.name, openedClass(activity))
    }

    @Test
    fun signedInSendsTheLanguageAndGoesOnToHome() {
        TestUsers.signUp()
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The move to MainActivity is polled, since it is not immediate.
        TestUsers.waitFor { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, openedClass(activity))
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.signinBtn).visibility)
        // fetch reloads the user from the server, so the language checked is the stored one.
        assertEquals("en", ParseUser.getCurrentUser().fetch().getString("language"))
    }
}

/*
 * Robolectric tests of the account settings screen against the Parse backend. Each test signs up a
 * fresh user through TestUsers, drives the screen's buttons, then reads the user back from the
 * server or checks which screen opened. The edit button enters edit mode on the first click and
 * saves on the second, and tests wait on isEditMode to know the save finished. Lifecycle round
 * trips through the controller check what the screen refills on resume.
 */
package com.beldetor.MindShift.screens.accountsettings

import android.content.DialogInterface
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.screens.clickDialogButton
import com.beldetor.MindShift.screens.launchscreen.LaunchActivity
import com.beldetor.MindShift.screens.openedClass
import com.parse.ParseException
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AccountSettingsActivityTest {

    /**
     * Builds and starts the screen for whoever is signed in, so call it after signUp.
     */
    private fun open(): AccountSettingsActivity =
        Robolectric.buildActivity(AccountSettingsActivity::class.java).setup().get()

    @Test
    fun anEditedProfileIsSavedOnTheServer() {
        val user = TestUsers.signUp()
        val activity = open()
        // The help links follow the stored location, and a freshly signed-up user gets Ontario's.
        assertTrue(activity.findViewById<TextView>(R.id.locationLinks).text.contains("Help in Ontario"))
        val editBtn = activity.findViewById<View>(R.id.editBtn)
        editBtn.performClick()
        activity.findViewById<EditText>(R.id.nameEt).setText("Sam")
        // Passing false sets the text without filtering, so no dropdown opens. The screen must
        // still turn the name France into the code FR, as asserted below.
        activity.findViewById<AutoCompleteTextView>(R.id.countryAutoTv).setText("France", false)
        activity.findViewById<EditText>(R.id.provinceEt).setText("Lyon")
        editBtn.performClick()
        // The save is asynchronous, and edit mode ends only after it, so reading the server before
        // this wait would race the save.
        TestUsers.waitFor { !activity.isEditMode }

        val saved = ParseUser.getQuery().get(user.objectId)
        assertEquals("Sam", saved.getString("Full_Name"))
        // Country is stored as a two-letter code even though the field shows the name.
        assertEquals("FR", saved.getString("Country"))
        assertEquals("Lyon", saved.getString("Province"))
    }

    @Test
    fun aNewCountryWithoutAProvinceIsNotSavedAndTheScreenStillResumes() {
        // Seeds a France and Lyon profile, so that switching to Canada without choosing a province
        // has to be refused.
        val user = TestUsers.signUp().apply { put("Country", "FR"); put("Province", "Lyon"); save() }
        val controller = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup()
        val activity = controller.get()
        val editBtn = activity.findViewById<View>(R.id.editBtn)
        editBtn.performClick()
        activity.findViewById<AutoCompleteTextView>(R.id.countryAutoTv).setText("Canada", false)
        editBtn.performClick()
        TestUsers.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The refusal is an alert whose body is the missing-fields string, and the server keeps
        // the old values.
        assertEquals(activity.getString(R.string.error_saving_profile_missing_fields_dialog_body),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)

        val saved = ParseUser.getQuery().get(user.objectId)
        assertEquals("FR", saved.getString("Country"))
        assertEquals("Lyon", saved.getString("Province"))
        // A full stop-and-resume cycle runs the screen's refill on resume after the refused save.
        controller.pause().stop().restart().start().resume()
        // Back in read-only mode, refilling the inputs lets no one type a province.
        assertFalse(activity.findViewById<View>(R.id.provinceEt).isFocusable)
    }

    @Test
    fun aCanadianUserResumesWithTheProvinceShownAndSavedAsItsCode() {
        val user = TestUsers.signUp()
        val controller = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup()
        // Resumes before any edit, so the province shown comes from the resume path.
        controller.pause().stop().restart().start().resume()
        val activity = controller.get()
        assertEquals("Ontario", activity.findViewById<AutoCompleteTextView>(R.id.provinceAutoTv).text.toString())
        val editBtn = activity.findViewById<View>(R.id.editBtn)
        editBtn.performClick()
        activity.findViewById<EditText>(R.id.nameEt).setText("Sam")
        editBtn.performClick()
        TestUsers.waitFor { !activity.isEditMode }
        val saved = ParseUser.getQuery().get(user.objectId)
        assertEquals("Sam", saved.getString("Full_Name"))
        // The field shows Ontario but the server stores ON, so the save maps the name back to its
        // code.
        assertEquals("ON", saved.getString("Province"))
    }

    @Test
    fun signOutOpensTheLaunchScreen() {
        TestUsers.signUp()
        val activity = open()
        activity.findViewById<View>(R.id.signOutBtn).performClick()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // Sign-out finishes asynchronously, so the test waits until the launch screen is started
        // before expecting no current user.
        TestUsers.waitFor { openedClass(activity) == LaunchActivity::class.java.name }
        assertNull(ParseUser.getCurrentUser())
    }

    @Test
    fun deleteAccountRemovesTheUserFromTheServer() {
        val email = TestUsers.signUp().username
        val activity = open()
        activity.findViewById<View>(R.id.deleteAccountBtn).performClick()
        // In this dialog, the negative button is the one that carries out the deletion.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        TestUsers.waitFor { openedClass(activity) == LaunchActivity::class.java.name }
        try {
            // Signing in with the old credentials must fail with OBJECT_NOT_FOUND. Reaching fail
            // means the account still exists.
            ParseUser.logIn(email, TestUsers.PASSWORD)
            fail("the user can still sign in")
        } catch (e: ParseException) {
            assertEquals(ParseException.OBJECT_NOT_FOUND, e.code)
        }
    }

    @Test
    fun theNotificationSettingBelongsToEachUser() {
        TestUsers.signUp()
        // Turning the switch off for one user must not carry over: a second new user still sees it
        // on.
        open().findViewById<SwitchCompat>(R.id.notificationSwitch).isChecked = false
        TestUsers.signUp()
        assertTrue(open().findViewById<SwitchCompat>(R.id.notificationSwitch).isChecked)
    }
}

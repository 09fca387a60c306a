package com.beldetor.MindShift

import android.os.Looper
import com.parse.ParseUser
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/**
 * Test users on the local Parse Server (stubs/parse-server), and a wait for work that finishes on
 * the main looper.
 */
object TestUsers {
    const val PASSWORD = "Passw0rd!"

    fun newEmail(): String = "test-${UUID.randomUUID().toString().take(12)}@example.com"

    /** Signs a new user up (and so in), with the fields registration sets. */
    fun signUp(email: String = newEmail(), name: String = "Test User"): ParseUser {
        ParseUser.getCurrentUser()?.let { ParseUser.logOut() }
        return ParseUser().apply {
            username = email
            setPassword(PASSWORD)
            put("Full_Name", name)
            put("Date_of_Birth", "1990")
            put("Country", "CA")
            put("Province", "ON")
            put("Accept_Email_Contact", false)
            signUp()
        }
    }

    fun signOut() {
        if (ParseUser.getCurrentUser() != null) ParseUser.logOut()
    }

    /** Idles the main looper until [done] holds, failing after [seconds]. */
    fun waitFor(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Like [waitFor], but lets the main looper's clock run, for delays and layout. */
    fun waitUntil(done: () -> Boolean) =
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }
}

/*
 * Robolectric tests of the share-progress screen. Each test signs a user up, seeds Parse objects
 * with save, opens the screen and registers a mail app and a system chooser on the shadow package
 * manager so that a send intent can resolve. The test then turns on data switches and sets dates
 * through the date-picker dialogs. sendAndGetAttachment taps Send and pulls the attachment URI out
 * of the email intent that the chooser wraps. The first test opens that zip from the external
 * files directory and counts the data rows in each entry.
 */
package com.beldetor.MindShift.screens.shareprogress

import android.app.DatePickerDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.Switch
import androidx.core.content.FileProvider
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.parse.ParseObject
import java.io.File
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class ShareProgressTest {

    @Before
    fun signUp() {
        TestUsers.signUp()
        // FileProvider keeps the first test's files directory for good; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Creates an object of the given Parse class, puts each name-value pair, saves it
     * synchronously and returns it.
     */
    private fun save(className: String, vararg fields: Pair<String, Any>) =
        ParseObject(className).apply { fields.forEach { put(it.first, it.second) }; save() }

    /** An e-mail app that takes attachments, and the system's chooser. */
    private fun installMailApp(share: ShareProgressActivity) {
        val pm = shadowOf(share.packageManager)
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        val chooser = ComponentName("android", "android.Chooser")
        pm.addActivityIfNotPresent(mail)
        // The mail component accepts ACTION_SEND of application/zip and mailto ACTION_SENDTO,
        // while the chooser below accepts ACTION_CHOOSER in the default category.
        pm.addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SEND, "application/zip"))
        pm.addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") })
        pm.addActivityIfNotPresent(chooser)
        pm.addIntentFilterForActivity(chooser, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    private fun pickDate(share: ShareProgressActivity, field: Int, date: LocalDate) {
        share.findViewById<android.view.View>(field).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0 while LocalDate.monthValue counts from 1, so
        // March, which is 3, is passed as 2.
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work that the OK click queued on the main looper before the next step reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun sendAndGetAttachment(share: ShareProgressActivity): Uri {
        share.findViewById<Button>(R.id.sendBtn).performClick()
        // Send completes asynchronously; peek leaves the recorded intent in place, so
        // nextStartedActivity on the next line still returns it.
        TestUsers.waitFor { shadowOf(share).peekNextStartedActivity() != null }
        // The started intent is the chooser, which carries the email intent in EXTRA_INTENT, and
        // the zip URI is that intent's EXTRA_STREAM; either !! throws if the extra is missing.
        val email = shadowOf(share).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        return email.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    @Test
    fun sendMailsZipOfTheChosenClassesInRange() {
        // Timestamps are in seconds, so the second check-in lies 864000 seconds (10 days) back,
        // outside the two-day range picked below.
        val now = System.currentTimeMillis() / 1000
        save("Goals", "content" to "Walk daily")
        save("Goals", "content" to "Call a friend")
        save("CheckIns", "timestamp" to now, "moodLevel" to 3, "anxietyLevel" to 4)
        save("CheckIns", "timestamp" to now - 10 * 24 * 3600, "moodLevel" to 2, "anxietyLevel" to 7)
        // Journal entries are saved, but their switch is never turned on, so the zip should have
        // no entry for them.
        save("ThoughtJournalEntries", "worry" to "Exams")
        val share = Robolectric.buildActivity(ShareProgressActivity::class.java).setup().get()
        installMailApp(share)

        share.findViewById<Switch>(R.id.goalsSwitch).performClick()
        share.findViewById<Switch>(R.id.checkInsSwitch).performClick()
        pickDate(share, R.id.startDateTv, LocalDate.now().minusDays(2))
        pickDate(share, R.id.endDateTv, LocalDate.now())
        val attachment = sendAndGetAttachment(share)

        val rows = mutableMapOf<String, Int>()
        ZipInputStream(File(share.getExternalFilesDir(null), attachment.lastPathSegment!!).inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.forEach {
                // Keys each zip entry by its name up to the last underscore, so check_in_x.csv
                // gives check_in, and counts lines after trimming minus one for the header, so
                // header, row, row gives 2.
                rows[it.name.substringBeforeLast('_')] = String(zip.readBytes()).trim().lines().size - 1
            }
        }
        // Both goals are exported, but only the check-in from now falls in the range.
        assertEquals(mapOf("goals" to 2, "check_in" to 1), rows)
    }

    @Test
    fun sendWorksWithOnlyAStartDate() {
        save("Goals", "content" to "Walk daily")
        val share = Robolectric.buildActivity(ShareProgressActivity::class.java).setup().get()
        installMailApp(share)

        share.findViewById<Switch>(R.id.goalsSwitch).performClick()
        pickDate(share, R.id.startDateTv, LocalDate.now())
        // Only the start date is set, and the file name is expected to end with today's date in
        // LocalDate's yyyy-MM-dd form.
        assertEquals("mindshift_activity_log_${LocalDate.now()}.zip", sendAndGetAttachment(share).lastPathSegment)
    }
}

/*
 * Activity helpers for hiding the keyboard, showing toasts, writing a Base64 payload to a file and
 * sending that file by email. sendEmail builds one share intent per email app through
 * createEmailShareIntent and offers them in a chooser. The chooser's result returns to the
 * activity under Constants.REQUEST_SHARE_STATUS.
 */
package com.beldetor.MindShift.common.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.app.ShareCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import java.io.File

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // When no view has focus there is no window token, so nothing is hidden.
    var view = currentFocus

    if (view != null) {
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun Activity.showToast(message: String, length: Int = Toast.LENGTH_LONG) {
    Toast.makeText(this, message, length).show()
}

/**
 * Decodes with Base64.DEFAULT and writes the bytes under the app's external files directory,
 * replacing any existing file with the same name.
 */
fun Activity.getFileFromEncodedString(encodedString: String, fileName: String): File {
    val dataToWrite = Base64.decode(encodedString, Base64.DEFAULT)
    val fileToWriteTo = File(getExternalFilesDir(null), fileName)
    fileToWriteTo.writeBytes(dataToWrite)

    return fileToWriteTo
}

fun Activity.sendEmail(subject: String, body: String, fileUri: Uri) {
    // Get intents that will be used for the chooser
    val intent = createEmailShareIntent(subject, body, fileUri)
    val labeledIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
    val sendIntents = packageManager.queryIntentActivities(intent, 0)
    val emailIntents = packageManager.queryIntentActivities(labeledIntent, 0)
    // Keeps only apps that both accept the attachment share and handle mailto:. For example, with
    // three share targets of which two handle mailto, two intents remain.
    val sharedIntents = sendIntents.filter {
        emailIntents.any { emailApp -> emailApp.activityInfo.packageName == it.activityInfo.packageName }
    }
        .map {
            createEmailShareIntent(subject, body, fileUri).apply {
                setPackage(it.activityInfo.packageName)
            }
        }
        .toMutableList()

    // No email app can take the attachment
    if (sharedIntents.isEmpty()) return

    // Create the chooser intent listing only the email apps that can take the attachment
    val chooserIntent = Intent.createChooser(sharedIntents.removeAt(0), getString(R.string.choose_email_app)).apply {
        // The first intent was removed to become the chooser's main target, so only the rest go
        // here and none is listed twice.
        putExtra(Intent.EXTRA_INITIAL_INTENTS, sharedIntents.toTypedArray())
    }

    // The chooser starts only if some activity resolves it; otherwise the call does nothing.
    chooserIntent.resolveActivity(packageManager)?.let {
        startActivityForResult(chooserIntent, Constants.REQUEST_SHARE_STATUS)
    }
}

/**
 * The MIME type comes from the content resolver for the Uri, so each built intent matches the
 * attachment.
 */
private fun Activity.createEmailShareIntent(subject: String, body: String, fileUri: Uri) =
        ShareCompat.IntentBuilder.from(this)
            .setType(baseContext.contentResolver.getType(fileUri))
            .setStream(fileUri)
            .setSubject(subject)
            .setText(body)
            .intent
            .apply {
                // The read grant lets the chosen app open the content Uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

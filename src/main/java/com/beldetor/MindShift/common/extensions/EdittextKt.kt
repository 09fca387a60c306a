/*
 * EditText helpers for opening the keyboard, setting up text and editor-action callbacks and
 * applying shared multiline configurations. addTextChangeWatcherOnce records each field in a weak
 * set, so repeated setup attaches a single watcher.
 */
package com.beldetor.MindShift.common.extensions

import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import java.util.Collections
import java.util.WeakHashMap

fun EditText.showKeyboard() {
    // Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
    // such as the main thread.
    val handler = Handler()

    // fake a touch event
    handler.postDelayed({
        // After 200 ms, a down and then an up event at (0,0) act like a tap, which focuses the
        // field.
        dispatchTouchEvent(this, MotionEvent.ACTION_DOWN)
        dispatchTouchEvent(this, MotionEvent.ACTION_UP)
    }, 200)
}

private fun dispatchTouchEvent(editText: EditText, action: Int) {
    val time = SystemClock.uptimeMillis()
    // Both timestamps come from the same uptime reading, and the event is placed at the view's
    // top-left corner.
    val downMotionEvent = MotionEvent.obtain(time, time, action, 0f, 0f, 0)
    editText.dispatchTouchEvent(downMotionEvent)
}

fun EditText.allowActionDoneInMultiline() {
    imeOptions = EditorInfo.IME_ACTION_DONE
    // Setting the raw input type without the multi-line flag makes the keyboard show Done.
    setRawInputType(
        InputType.TYPE_CLASS_TEXT
    )
}

fun EditText.addTextChangeWatcher(
    afterTextChanged: (editable: Editable?) -> Unit = {},
    onTextChanged: (editable: String) -> Unit
) {
    addTextChangedListener(
        object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) { afterTextChanged(editable) }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            // A null sequence is passed on as an empty string.
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) { onTextChanged(s?.toString() ?: "") }
        }
    )
}

/**
 * Weak keys let fields that are garbage-collected drop out of the set.
 */
private val watchedFields: MutableSet<EditText> = Collections.newSetFromMap(WeakHashMap())

/**
 * Adds the watcher only on the first call for this field, so a setup that runs on every resume
 * leaves one watcher rather than one more each time.
 */
fun EditText.addTextChangeWatcherOnce(onTextChanged: (editable: String) -> Unit) {
    if (watchedFields.add(this)) addTextChangeWatcher(onTextChanged = onTextChanged)
}

fun EditText.setEditorActionListener(imeAction: Int, action: () -> Unit) {
    setOnEditorActionListener(
        object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Only the matching action is consumed; any other action returns false and gets
                // the default handling.
                return if (actionId == imeAction) {
                    action()
                    true
                } else {
                    false
                }
            }
        }
    )
}

fun EditText.configureAsJournalEntryEditText() {
    // setSingleLine resets the line count and turns on horizontal scrolling. The lines after it
    // must follow it to override those settings with wrapping and 4 to 20 lines.
    isSingleLine = true
    setHorizontallyScrolling(false)
    minLines = 4
    maxLines = 20
}
/**
 * These configurations are identical to the journal-entry setup.
 */
fun EditText.configureAsBeliefExperimentEditText() = configureAsJournalEntryEditText()
fun EditText.configureAsGoalEditText() = configureAsJournalEntryEditText()

fun EditText.configureAsFearsEditText() = configureAsJournalEntryEditText()

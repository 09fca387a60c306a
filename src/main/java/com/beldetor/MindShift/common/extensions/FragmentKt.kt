/*
 * Shows a toast using the fragment's activity as its context, long by default.
 */
package com.beldetor.MindShift.common.extensions

import android.widget.Toast
import androidx.fragment.app.Fragment

fun Fragment.showToast(message: String, length: Int = Toast.LENGTH_LONG) {
    Toast.makeText(activity, message, length).show()
}

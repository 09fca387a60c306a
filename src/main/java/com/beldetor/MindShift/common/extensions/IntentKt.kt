/*
 * Reads required String, Parcelable and Parcelable-list extras from an Intent, throwing a
 * RuntimeException that names the key when the extra is absent.
 */
package com.beldetor.MindShift.common.extensions

import android.content.Intent
import android.os.Parcelable

fun Intent.getStringExtraOrThrow(fieldName: String) = getStringExtra(fieldName)
    ?: throw getException(fieldName)

fun <T: Parcelable> Intent.getParcelableExtraOrThrow(
    fieldName: String
) = getParcelableExtra<T>(fieldName)
    ?: throw getException(fieldName)

fun <T : Parcelable> Intent.getParcelableArrayListExtraOrThrow(
    fieldName: String
) = getParcelableArrayListExtra<T>(fieldName)
    ?: throw getException(fieldName)

/**
 * For the key "entry", the message is "Required entry has not been received".
 */
private fun getException(fieldName: String) = RuntimeException("Required $fieldName has not been received")

/*
 * Builds a Bundle from key/value pairs, picking the typed put method from each value's runtime
 * type and throwing IllegalArgumentException for any unsupported type.
 */
package com.beldetor.MindShift.common.extensions

import android.os.Bundle
import android.os.Parcelable
import kotlin.Pair

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
    // The Bundle is sized for one entry per pair.
    val b = Bundle(pairs.size)
    for ((k, v) in pairs) {
        when (v) {
            // A null value is stored as a null String entry under its key.
            null -> b.putString(k, null)
            is Boolean -> b.putBoolean(k, v)
            is Byte -> b.putByte(k, v)
            is Char -> b.putChar(k, v)
            is Double -> b.putDouble(k, v)
            is Float -> b.putFloat(k, v)
            is Int -> b.putInt(k, v)
            is Long -> b.putLong(k, v)
            is Short -> b.putShort(k, v)
            is Bundle -> b.putBundle(k, v)
            is CharSequence -> b.putCharSequence(k, v)
            is Parcelable -> b.putParcelable(k, v)
            is BooleanArray -> b.putBooleanArray(k, v)
            is ByteArray -> b.putByteArray(k, v)
            is CharArray -> b.putCharArray(k, v)
            is DoubleArray -> b.putDoubleArray(k, v)
            is FloatArray -> b.putFloatArray(k, v)
            is IntArray -> b.putIntArray(k, v)
            is LongArray -> b.putLongArray(k, v)
            is ShortArray -> b.putShortArray(k, v)
            else -> throw IllegalArgumentException("Illegal value type ${v.javaClass.canonicalName} for key \"$k\"")
        }
    }
    return b
}

package com.beldetor.MindShift.common.extensions

import android.os.Parcelable

/**
 * The CREATOR of a @Parcelize class, which the compiler plugin generates out of Kotlin's sight.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Parcelable> creatorOf(): Parcelable.Creator<T> =
    T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>

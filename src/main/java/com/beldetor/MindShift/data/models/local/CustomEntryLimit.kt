/*
 * Three singleton states for a limit check, one of them meaning no result yet.
 */
package com.beldetor.MindShift.data.models.local

sealed class CustomEntryLimit {

    object Uninitialized : CustomEntryLimit()

    object LimitReached : CustomEntryLimit()

    object LimitNotReached : CustomEntryLimit()
}

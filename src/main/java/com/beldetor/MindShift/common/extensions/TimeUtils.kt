/*
 * Converts to epoch milliseconds via whole seconds, so sub-second precision is dropped.
 */
package com.beldetor.MindShift.common.extensions

import org.threeten.bp.ZonedDateTime

fun ZonedDateTime.toEpochMillis(): Long =
	toEpochSecond() * 1000L

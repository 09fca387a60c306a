/*
 * Pairs a reason id with its text for reporting.
 */
package com.beldetor.MindShift.data.models

data class ReportReason(val id: String, val text: String)

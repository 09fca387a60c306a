/*
 * Sealed base with no members, marking a closed set of entry types.
 */
package com.beldetor.MindShift.data.models.local

sealed class ThoughtJournalEntry

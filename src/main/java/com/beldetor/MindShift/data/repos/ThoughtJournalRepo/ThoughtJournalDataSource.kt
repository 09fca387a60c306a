/*
 * Contract for thought journal storage. It covers reading one entry or a list, saving a draft, and
 * updating or deleting a saved entry, and each operation yields its result as an Observable.
 */
package com.beldetor.MindShift.data.repos.ThoughtJournalRepo

import com.beldetor.MindShift.data.models.local.DraftThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry

import io.reactivex.Observable

interface ThoughtJournalDataSource {
	fun getThoughtJournalEntry(): Observable<SavedThoughtJournalEntry>

	/**
	 * The firstFetch flag lets an implementation tell an initial load apart from a later one.
	 */
	fun getThoughtJournalEntries(firstFetch: Boolean): Observable<List<SavedThoughtJournalEntry>>

	/**
	 * Takes an unsaved draft and emits its saved counterpart.
	 */
	fun saveThoughtJournalEntry(journalEntry: DraftThoughtJournalEntry): Observable<SavedThoughtJournalEntry>

	fun updateThoughtJournalEntry(journalEntry: SavedThoughtJournalEntry): Observable<SavedThoughtJournalEntry>

	fun deleteThoughtJournalEntry(journalEntry: SavedThoughtJournalEntry): Observable<SavedThoughtJournalEntry>
}

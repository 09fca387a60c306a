/*
 * Forwards every thought journal operation, unchanged, to the single ThoughtJournalDataSource
 * given at construction. The repository adds no caching, threading or error handling, so each
 * Observable it returns behaves exactly as the delegate's does.
 */
package com.beldetor.MindShift.data.repos.ThoughtJournalRepo

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.DraftThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry

import io.reactivex.Observable

/**
 * The constructor is public, so instances can also be made directly, outside the companion holder.
 */
class ThoughtJournalRepository(private val remoteDataSource: ThoughtJournalDataSource)
	: ThoughtJournalDataSource {

	/**
	 * The companion holder keeps one shared instance, built from the first data source it is
	 * given.
	 */
	companion object
		: SingleParamSingletonHolder<ThoughtJournalRepository, ThoughtJournalDataSource>(::ThoughtJournalRepository)

	override fun getThoughtJournalEntry(): Observable<SavedThoughtJournalEntry> =
		remoteDataSource.getThoughtJournalEntry()

	/**
	 * Passes firstFetch straight through; any behaviour tied to the flag belongs to the delegate.
	 */
	override fun getThoughtJournalEntries(firstFetch: Boolean): Observable<List<SavedThoughtJournalEntry>> =
		remoteDataSource.getThoughtJournalEntries(firstFetch)

	/**
	 * The delegate turns the draft into a saved entry and emits it.
	 */
	override fun saveThoughtJournalEntry(journalEntry: DraftThoughtJournalEntry): Observable<SavedThoughtJournalEntry> =
		remoteDataSource.saveThoughtJournalEntry(journalEntry)

	override fun updateThoughtJournalEntry(journalEntry: SavedThoughtJournalEntry): Observable<SavedThoughtJournalEntry> =
		remoteDataSource.updateThoughtJournalEntry(journalEntry)

	/**
	 * The entry passed in is handed over as is; what the emitted entry contains depends on the
	 * delegate.
	 */
	override fun deleteThoughtJournalEntry(journalEntry: SavedThoughtJournalEntry): Observable<SavedThoughtJournalEntry> =
		remoteDataSource.deleteThoughtJournalEntry(journalEntry)
}

/*
 * Stores and reads thought journal entries in the Parse class "ThoughtJournalEntries", wrapping
 * each callback-style Parse background call in an RxJava Observable. A save writes a new object
 * for the current user. Once the save callback reports success, it loads thinking traps from the
 * injected repository and reads back the newest entry, which ParseMapper turns into the saved
 * entry that is emitted. Updates and deletes first fetch the object by id, then run a second
 * background call, and on success emit the entry they were given. Listing also loads thinking
 * traps first, then pages newest-first through the shared fetchCount field, which a first fetch
 * resets.
 */
package com.beldetor.MindShift.data.repos.ThoughtJournalRepo

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.DoubleParamSingletonHolder
import com.beldetor.MindShift.common.exceptions.DeleteException
import com.beldetor.MindShift.common.exceptions.ItemNotFoundException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.local.DraftThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.data.repos.ThinkingTrapRepo.ThinkingTrapDataSource
import com.google.gson.Gson
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import io.reactivex.Observable
import java.util.NoSuchElementException

class ThoughtJournalRemoteDataSource(private val gson: Gson, private val thinkingTrapRepository: ThinkingTrapDataSource) :
    ThoughtJournalDataSource {

    /**
     * The companion passes the two-argument constructor reference to DoubleParamSingletonHolder.
     */
    companion object : DoubleParamSingletonHolder<ThoughtJournalRemoteDataSource, Gson, ThinkingTrapDataSource>(::ThoughtJournalRemoteDataSource)
    /**
     * Number of ten-entry pages already requested since the last first fetch; each page request
     * reserves the next value, handed back if the load fails, and it sets the skip offset.
     */
    private var fetchCount = 0
    
    override fun saveThoughtJournalEntry(journalEntry: DraftThoughtJournalEntry): Observable<SavedThoughtJournalEntry> {
        // The inner Boolean stream only ever emits true, so the flatMap runs only after a
        // successful save, and a save error ends the chain before anything is read back.
        return Observable.create<Boolean> { emitter ->
            try {
                val entryObject = ParseObject("ThoughtJournalEntries")
                entryObject.put("user", ParseUser.getCurrentUser())
                entryObject.put("worry",journalEntry.worry)
                // Thinking traps are stored as one string of ids, and ParseMapper later turns them
                // back into ThinkingTrap objects using the loaded list.
                entryObject.put("thinkingTraps", journalEntry.getThinkingTrapIdsAsString())
                entryObject.put("balancedThought",journalEntry.balancedThought)
                entryObject.saveInBackground { e ->
                    if (e == null) {
                        emitter.onNext(true)
                        emitter.onComplete()
                    }
                    else {
                        if (!emitter.isDisposed) emitter.onError(SaveException(e))
                    }
                }
            }
            catch (e:Exception) {
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }.flatMap { getNewestThoughtJournalEntry() }
    }

    private fun getNewestThoughtJournalEntry() : Observable<SavedThoughtJournalEntry> {
        // Traps are loaded before the query because the mapper needs them to rebuild an entry's
        // trap list.
        return thinkingTrapRepository.getThinkingTraps().flatMap { getNewestThoughtJournalEntry(it) }
    }

    private fun getNewestThoughtJournalEntry(thinkingTraps:ArrayList<ThinkingTrap>) : Observable<SavedThoughtJournalEntry> {
        return Observable.create { emitter ->
            try {
                val query = ParseQuery.getQuery<ParseObject>("ThoughtJournalEntries")
                // With the query sorted by createdAt descending, the first result is taken as the
                // entry just saved.
                query.orderByDescending("createdAt")
                query.findInBackground { list, e ->
                    if (e != null) emitter.onError(e)
                    else {
                        // An empty result list emits ItemNotFoundException instead of a value.
                        list.firstOrNull()?.let {
                            emitter.onNext(ParseMapper.createThoughtJournalEntryFromParse(it, thinkingTraps))
                            emitter.onComplete()
                        } ?: run { emitter.onError(ItemNotFoundException("CopingCard")) }
                    }
                }
            }
            catch (e:Exception) {
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
    }

    override fun updateThoughtJournalEntry(journalEntry:SavedThoughtJournalEntry) : Observable<SavedThoughtJournalEntry> {
        return Observable.create { emitter ->
            try {
                val query = ParseQuery<ParseObject>("ThoughtJournalEntries")
                // The lookup and the later save are nested callbacks, so the three fields are
                // written only after the object has been fetched.
                query.getInBackground(journalEntry.id) { parseObject, e ->
                    if (e != null) {
                        emitter.onError(SaveException(e))
                        return@getInBackground
                    }
                    // A missing object with no error is reported as a SaveException wrapping
                    // NoSuchElementException.
                    if (parseObject == null) {
                        emitter.onError(SaveException(NoSuchElementException()))
                        return@getInBackground
                    }
                    parseObject.put("worry", journalEntry.worry)
                    parseObject.put("thinkingTraps", journalEntry.getThinkingTrapIdsAsString())
                    parseObject.put("balancedThought", journalEntry.balancedThought)
                    parseObject.saveInBackground { saveError ->
                        if (saveError == null) {
                            // This emits the caller's entry as given, not a copy read back from
                            // the server.
                            emitter.onNext(journalEntry)
                            emitter.onComplete()
                            return@saveInBackground
                        }
                        else {
                            emitter.onError(SaveException(saveError))
                        }
                    }
                }
            }
            catch (e:Exception) {
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
    }

    override fun deleteThoughtJournalEntry(journalEntry: SavedThoughtJournalEntry) : Observable<SavedThoughtJournalEntry> {
        return Observable.create { emitter ->
            try {
                val query = ParseQuery.getQuery<ParseObject>("ThoughtJournalEntries")
                query.getInBackground(journalEntry.id) { parseObject, e ->
                    if (e != null) {
                        emitter.onError(DeleteException(e))
                        return@getInBackground
                    }
                    // The object is deleted only after the id lookup returned no error.
                    parseObject.deleteInBackground { e ->
                        if (e==null) {
                            emitter.onNext(journalEntry)
                            emitter.onComplete()
                        }
                        else {
                            emitter.onError(DeleteException(e))
                        }
                    }
                }
            }
            catch (e:Exception) {
                // Setup exceptions here are wrapped in DeleteException, while save and update pass
                // them on unwrapped.
                if (!emitter.isDisposed) emitter.onError(DeleteException(e))
            }
        }
    }

    override fun getThoughtJournalEntry(): Observable<SavedThoughtJournalEntry> {
        return Observable.error(NotImplementedError())
    }

    override fun getThoughtJournalEntries(firstFetch:Boolean) : Observable<List<SavedThoughtJournalEntry>>
    {
        // Resetting to zero makes the next request start at skip 0, the newest entries. Otherwise
        // paging continues from where earlier calls stopped.
        if (firstFetch) fetchCount = 0
        // Each call returns one page, so a caller loads more entries by calling again with
        // firstFetch false.
        return thinkingTrapRepository.getThinkingTraps().flatMap { getLastTenJournalEntries(it) }
    }

    private fun getLastTenJournalEntries(thinkingTraps: ArrayList<ThinkingTrap>): Observable<List<SavedThoughtJournalEntry>> {
        return Observable.create { emitter ->
            try {
                val query = ParseQuery.getQuery<ParseObject>("ThoughtJournalEntries")
                query.orderByDescending("createdAt")
                // Page through the entries ten at a time
                val page = fetchCount++
                query.skip = (page * Constants.THOUGHT_JOURNAL_FETCH_LIMIT)
                // The limit and the skip step both use the same constant, so consecutive pages do
                // not overlap or leave gaps.
                query.limit = Constants.THOUGHT_JOURNAL_FETCH_LIMIT

                query.findInBackground { list, e ->
                    if (e != null) {
                        // The counter is handed back only if no later request reserved a page in
                        // the meantime. For example, page 1 moves the count to 2 and a failure
                        // sets it back to 1. If another call has already moved it to 3, it stays
                        // at 3.
                        if (fetchCount == page + 1) fetchCount = page
                        emitter.onError(e)
                    }
                    else {
                        // Each Parse object is mapped with the same traps list that was loaded
                        // before this page was requested.
                        val entries = list.map {
                            ParseMapper.createThoughtJournalEntryFromParse(it, thinkingTraps)
                        }
                        // The page counter is reserved when the request starts and handed back on
                        // failure, so a failed request is retried at the same offset. With page at
                        // 2, skip is 20 and entries 21 to 30 come back.
                        emitter.onNext(entries)
                        emitter.onComplete()
                    }
                }
            }
            catch (e:Exception) {
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
    }
}

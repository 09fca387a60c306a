/*
 * Models the rows of a journal list: header rows carrying a title, and rows wrapping a saved
 * journal entry. Each row reports a ViewType so an adapter can choose a layout.
 */
package com.beldetor.MindShift.data.models.local

import com.beldetor.MindShift.common.adapters.ViewType

sealed class ThoughtJournalListItem {
    abstract val viewType: ViewType

    class HeaderItem(val title: String) : ThoughtJournalListItem() {
        override val viewType: ViewType
            get() = ViewType.HEADER

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HeaderItem) return false
            // viewType is always HEADER here, so equality comes down to the title.
            return title == other.title && viewType == other.viewType
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + viewType.hashCode()
            return result
        }
    }

    /**
     * Keeps default reference equality, unlike HeaderItem, so two wrappers of the same entry are
     * not equal.
     */
    class SavedThoughtJournalItem(val savedThoughtJournalEntry: SavedThoughtJournalEntry) : ThoughtJournalListItem() {
        override val viewType: ViewType
            get() = ViewType.ITEM
    }
}

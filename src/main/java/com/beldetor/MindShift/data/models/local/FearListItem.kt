/*
 * Describes list rows as either a titled header or an item that wraps a Fear, and each row reports
 * a ViewType. Headers compare by title and view type.
 */
package com.beldetor.MindShift.data.models.local

import com.beldetor.MindShift.common.adapters.ViewType

sealed class FearListItem {
    abstract val viewType: ViewType

    class HeaderItem(
        val title: String,
    ) : FearListItem() {
        override val viewType: ViewType = ViewType.HEADER

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HeaderItem) return false
            if (title != other.title) return false
            return viewType == other.viewType
        }

        override fun hashCode(): Int = title.hashCode() * 31 + viewType.hashCode()
    }

    /**
     * This class keeps identity equality, so two items wrapping equal Fear objects are not equal.
     */
    class SavedFearItem(val fear: Fear) : FearListItem() {
        override val viewType: ViewType = ViewType.ITEM
    }
}

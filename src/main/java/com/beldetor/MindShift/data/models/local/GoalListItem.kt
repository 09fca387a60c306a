/*
 * Turns goals and section titles into list rows, and each row reports a ViewType so an adapter can
 * pick a layout. Header rows are equal when their titles match, while goal rows keep reference
 * equality.
 */
package com.beldetor.MindShift.data.models.local

import com.beldetor.MindShift.common.adapters.ViewType

sealed class GoalListItem {

    abstract val viewType: ViewType

    class HeaderItem(val title: String) : GoalListItem() {

        override val viewType: ViewType = ViewType.HEADER

        override fun equals(other: Any?): Boolean {
            return when (other) {
                is HeaderItem -> title == other.title && viewType == other.viewType
                else -> false
            }
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + viewType.hashCode()
            return result
        }
    }

    class ListItem(val goal: Goal) : GoalListItem() {
        override val viewType: ViewType = ViewType.ITEM
    }
}

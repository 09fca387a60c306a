/*
 * Adds a scroll listener that asks for the next page when the list nears its end; it only acts
 * when the layout manager is a LinearLayoutManager.
 */
package com.beldetor.MindShift.common.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addPaginationListener(pageSize: Int, action: (lastTotal: Int) -> Unit) {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {

        var isLoading: Boolean = false
        var lastTotal: Int = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager
            if (manager != null) {
                val totalItemCount = manager.itemCount
                val lastItem = manager.findFirstVisibleItemPosition()

                // A changed item count means the previous page has arrived, so loading is
                // unblocked and the new total is remembered.
                if (manager.itemCount != lastTotal) {
                    isLoading = false
                    lastTotal = manager.itemCount
                }

                // Example: with pageSize 20 and 40 items, this fires once the first visible
                // position reaches 30.
                if (!isLoading && (lastItem >= totalItemCount - (pageSize / 2))) {
                    isLoading = true
                    action(lastTotal)
                }
            }
        }
    })
}

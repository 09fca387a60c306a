/*
 * Calls onLoadMore when a LinearLayoutManager list scrolls to within four items of its end, then
 * waits until the item count grows before it can fire again.
 */
package com.beldetor.MindShift.common.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {
    private var previousTotal = 0
    /**
     * Starts true, so nothing fires until the item count first rises above zero. If a load adds no
     * items, it stays true and no further loads are triggered.
     */
    private var isLoading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = recyclerView.childCount
        val totalItemCount = recyclerView.layoutManager?.itemCount ?: 0
        // The cast throws ClassCastException if the list uses any other layout manager.
        var firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

        if (isLoading && totalItemCount > previousTotal) {
            isLoading = false
            previousTotal = totalItemCount
        }

        // With 50 items, 10 visible and the first visible at 36, 50 - 10 = 40 <= 36 + 4, so this
        // fires.
        if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItemPosition + 4)) {
            onLoadMore()
            isLoading = true
        }
    }

    abstract fun onLoadMore()
}

/*
 * Runs a load-more callback when a list scrolls near either end. onScroll reads positions from a
 * LinearLayoutManager and routes them to onScrollDown or onScrollUp. itemOffset sets how many
 * items before the edge the action fires. The action runs on every qualifying call, with no
 * debounce here.
 */
package com.jalvifen.agent.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class LoadMoreScrollController(private val itemOffset: Int, private val action: () -> Unit) {

    enum class ScrollDirection {
        SCROLL_DOWN,
        SCROLL_UP
    }

    fun onScrollUp(canScrollUp: Boolean, firstVisibleItemPosition: Int) {
        // With itemOffset 2, this fires while the first visible position is 0 to 2 and the list
        // can still scroll up.
        if (canScrollUp && firstVisibleItemPosition <= itemOffset) {
            action.invoke()
        }
    }

    fun onScrollDown(canScrollDown: Boolean, itemCount: Int, lastVisibleItemPosition: Int) {
        // With itemCount 20 and itemOffset 3, this fires once the last visible position reaches
        // 16. It stays silent once the list cannot scroll down any further.
        if (canScrollDown && lastVisibleItemPosition >= itemCount - 1 - itemOffset) {
            action.invoke()
        }
    }

    /**
     * This overload does not check scrollability, so a short list that fits on screen still
     * triggers the action. An empty list also fires: last visible -1 is at least -1 - itemOffset.
     */
    fun onScrollDown(itemCount: Int, lastVisibleItemPosition: Int) {
        if (lastVisibleItemPosition >= itemCount - 1 - itemOffset) {
            action.invoke()
        }
    }

    fun onScroll(
        recyclerView: RecyclerView,
        linearLayoutManager: LinearLayoutManager,
        scrollDirection: ScrollDirection = ScrollDirection.SCROLL_DOWN
    ) {
        if (scrollDirection == ScrollDirection.SCROLL_DOWN) {
            onScrollDown(
                recyclerView.canScrollVertically(1),
                linearLayoutManager.itemCount,
                linearLayoutManager.findLastVisibleItemPosition()
            )
        } else {
            onScrollUp(
                recyclerView.canScrollVertically(-1),
                linearLayoutManager.findFirstVisibleItemPosition()
            )
        }
    }

    fun onScroll(linearLayoutManager: LinearLayoutManager?) {
        // Without a layout manager there are no positions to read, so nothing happens.
        if (linearLayoutManager == null) {
            return
        }
        onScrollDown(linearLayoutManager.itemCount, linearLayoutManager.findLastVisibleItemPosition())
    }
}

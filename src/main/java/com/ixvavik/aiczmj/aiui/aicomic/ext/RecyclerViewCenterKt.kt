/*
 * Scrolls a horizontal list so that a chosen item's centre lines up with the RecyclerView's
 * centre. The public function hands off to a private worker. The worker checks the adapter, the
 * position range and the orientation, then measures the item in a posted runnable. If the item has
 * no view yet, it jumps to the item and retries once.
 */
package com.ixvavik.aiczmj.aiui.aicomic.ext

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 将 [position] 所对应的 item 水平居中到 RecyclerView 中央。
 */
fun RecyclerView.centerHorizontalItem(position: Int, smooth: Boolean = true) {
    centerHorizontalItemInternal(position, smooth, retryAfterJump = true)
}


private fun RecyclerView.centerHorizontalItemInternal(
    position: Int,
    smooth: Boolean,
    retryAfterJump: Boolean
) {
    val recyclerView = this
    val adapter = recyclerView.adapter ?: return
    if (position !in 0 until adapter.itemCount) return

    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
    if (layoutManager.orientation != RecyclerView.HORIZONTAL) return

    recyclerView.post {
        val itemView = layoutManager.findViewByPosition(position)
        if (itemView == null) {
            layoutManager.scrollToPosition(position)
            if (retryAfterJump) {
                // The retry passes false, so a view that is still absent after the jump cannot
                // cause endless reposting.
                recyclerView.post { recyclerView.centerHorizontalItemInternal(position, smooth, retryAfterJump = false) }
            }
            return@post
        }

        // Example: left 300, width 200, list width 400 gives dx = 300 + 100 - 200 = 200, so the
        // content scrolls 200px.
        val dx = itemView.left + itemView.width / 2 - recyclerView.width / 2
        if (dx == 0) return@post
        if (smooth) {
            recyclerView.smoothScrollBy(dx, 0)
        } else {
            recyclerView.scrollBy(dx, 0)
        }
    }
}

/*
 * Lets a multi-line EditText scroll inside a scrolling parent by asking the parent not to
 * intercept touches while the text itself can scroll vertically.
 */
package com.ixvavik.aiczmj.aiui.aicomic

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * 封装嵌套滚动的公共处理逻辑
 */


fun EditText.enableNestedVerticalScroll() {
    isVerticalScrollBarEnabled = true
    overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
    setHorizontallyScrolling(false)
    
    setOnTouchListener { v, event ->
        handleTouchEvent(this, v, event)
    }
}

private fun handleTouchEvent(
    editText: EditText,
    view: View,
    event: MotionEvent
): Boolean {
    when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
            view.parent?.requestDisallowInterceptTouchEvent(true)
        }
        MotionEvent.ACTION_MOVE -> {
            val canScroll = editText.canScrollVertically(-1) || editText.canScrollVertically(1)
            // On a move, the parent takes the gesture back once the text cannot scroll in either
            // direction.
            view.parent?.requestDisallowInterceptTouchEvent(canScroll)
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
            view.parent?.requestDisallowInterceptTouchEvent(false)
        }
    }
    // Returning false leaves the event to the EditText's own handling.
    return false
}

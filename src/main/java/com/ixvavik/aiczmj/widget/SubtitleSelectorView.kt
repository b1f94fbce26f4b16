/*
 * A custom view that draws a translucent, white-bordered selection box with icons at its top-left
 * and bottom-right corners, and lets the user move it or resize it by touch. The box is kept in
 * view pixels in the mutable rect field, which every method reads or changes. onSizeChanged places
 * it once near the bottom centre. onTouchEvent picks a mode on ACTION_DOWN, applies
 * screen-coordinate deltas on each ACTION_MOVE and invalidates so onDraw repaints.
 * getCutRectInVideoPixel scales the box to a video's pixel size.
 */
package com.ixvavik.aiczmj.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ixvavik.aiczmj.R

class SubtitleSelectorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = dp(2f)
    }
    private val bgPaint = Paint().apply {
        color = Color.parseColor("#823A80FF")
    }
    /**
     * Starting box only; onSizeChanged replaces it once the view has a nonzero size.
     */
    private var rect = RectF(200f, 200f, 600f, 400f)

    /**
     * Raw screen coordinates of the previous touch event; each ACTION_MOVE subtracts them to get
     * its delta, then overwrites them.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f

    /**
     * Side of the square hit area centred on each corner; the icons are also drawn offset by half
     * of it.
     */
    private val dragSize = dp(30f)
    private var draggingMode = DragMode.NONE

    // 固定最小尺寸（dp为单位）
    private val minWidth = dp(60f)
    private val minHeight = dp(40f)

    enum class DragMode { NONE, MOVE, RESIZE }

    private val dragIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_drag)
    private val resizeIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_resize)

    init {
        isClickable = true
        isFocusable = true
    }

    /**
     * Hit test in view-local coordinates against a dragSize square centred on the bottom-right
     * corner, so touches slightly outside the box still count.
     */
    private fun isInResizeIconArea(x: Float, y: Float): Boolean {
        val half = dragSize / 2f
        val resizeRect = RectF(
            rect.right - half,
            rect.bottom - half,
            rect.right + half,
            rect.bottom + half
        )
        return resizeRect.contains(x, y)
    }

    private fun isInDragIconArea(x: Float, y: Float): Boolean {
        val half = dragSize / 2f
        val dragAreaRect = RectF(
            rect.left - half,
            rect.top - half,
            rect.left + half,
            rect.top + half
        )
        return dragAreaRect.contains(x, y)
    }

    /**
     * Brings the box back inside the view by shifting both opposite edges together, which keeps
     * its size; e.g. with left -50 and right 350 it becomes 0 and 400. It then grows the box to
     * the minimum size towards the right and bottom, and pins it to the far edge if that growth
     * overflows.
     */
    private fun constrainRect() {
        val w = width.toFloat()
        val h = height.toFloat()

        // 限制位置不越界
        if (rect.left < 0) {
            rect.right -= rect.left
            rect.left = 0f
        }
        if (rect.right > w) {
            rect.left -= (rect.right - w)
            rect.right = w
        }
        if (rect.top < 0) {
            rect.bottom -= rect.top
            rect.top = 0f
        }
        if (rect.bottom > h) {
            rect.top -= (rect.bottom - h)
            rect.bottom = h
        }

        // 限制最小尺寸
        if (rect.width() < minWidth) {
            rect.right = rect.left + minWidth
            if (rect.right > w) {
                rect.right = w
                rect.left = w - minWidth
            }
        }
        if (rect.height() < minHeight) {
            rect.bottom = rect.top + minHeight
            if (rect.bottom > h) {
                rect.bottom = h
                rect.top = h - minHeight
            }
        }
    }

    private fun getRectRelativeToVideo(videoView: View): RectF {
        val videoPos = IntArray(2)
        videoView.getLocationOnScreen(videoPos)

        val selfPos = IntArray(2)
        getLocationOnScreen(selfPos)

        val relLeft = selfPos[0] - videoPos[0]
        val relTop = selfPos[1] - videoPos[1]

        return RectF(
            rect.left + relLeft,
            rect.top + relTop,
            rect.right + relLeft,
            rect.bottom + relTop
        )
    }

    private fun getSubtitleRect(): RectF {
        return RectF(rect)
    }

    private fun dp(value: Float): Float {
        return value * resources.displayMetrics.density
    }

    /**
     * Same placement as the first onSizeChanged but using the current size, so it only gives a
     * sensible box after layout.
     */
    fun centerRect() {
        val desiredWidth = dp(145f)
        val desiredHeight = dp(53f)

        val marginBottom = dp(20f)

        val left = (width - desiredWidth) / 2f
        val top = height - desiredHeight - marginBottom

        val bottom = top + desiredHeight
        val right = left + desiredWidth

        rect.set(left, top, right, bottom)

        invalidate()
    }

    /**
     * 返回字幕选框在视频画面对应像素坐标，返回 [left, top, width, height]，基于视频宽高
     * @param videoWidth 视频像素宽度
     * @param videoHeight 视频像素高度
     */
    fun getCutRectInVideoPixel(videoWidth: Int, videoHeight: Int): FloatArray {
        val rect = getSubtitleRect()
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()

        return floatArrayOf(
            rect.left / viewWidth * videoWidth,
            rect.top / viewHeight * videoHeight,
            (rect.right - rect.left) / viewWidth * videoWidth,
            (rect.bottom - rect.top) / viewHeight * videoHeight
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fill first, then border, so the stroke sits on top; the icons are drawn last, over both.
        canvas.drawRect(rect, bgPaint)
        canvas.drawRect(rect, borderPaint)

        // 绘制左上角截字图标（中心对准角）
        val half = dragSize / 2f
        canvas.drawBitmap(dragIcon, rect.left - half, rect.top - half, null)

        // 绘制右下角调整图标（中心对准角）
        canvas.drawBitmap(resizeIcon, rect.right - half, rect.bottom - half, null)
    }

    /**
     * Makes onSizeChanged place the box only once, so later size changes keep the user's box.
     */
    private var initialized = false

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (!initialized && w > 0 && h > 0) {
            initialized = true
            val desiredWidth = dp(145f)
            val desiredHeight = dp(53f)
            val marginBottom = dp(20f)

            // Example at density 3 with w 1080 and h 600: the box is 435 wide and 159 tall, left
            // is 322.5 and top is 600 - 159 - 60 = 381.
            val left = (w - desiredWidth) / 2
            val top = h - desiredHeight - marginBottom
            val bottom = top + desiredHeight
            val right = left + desiredWidth

            rect.set(left, top, right, bottom)
            invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX
        val rawY = event.rawY
        val action = event.action

        when (action) {
            MotionEvent.ACTION_MOVE -> {
                val dx = rawX - lastRawX
                val dy = rawY - lastRawY

                val w = width.toFloat()
                val h = height.toFloat()

                // Deltas come from raw coordinates, so they are unaffected by where the view
                // itself sits on screen.
                when (draggingMode) {
                    DragMode.MOVE -> {
                        rect.offset(dx, dy)
                        constrainRect()
                    }

                    // Only the right and bottom edges move, and constrainRect is not called. If
                    // the new width would fall below minWidth inside the view, the right edge
                    // stays where it was. If it passes the view edge, the box is clamped to w but
                    // still at least minWidth wide.
                    DragMode.RESIZE -> {
                        val newRight = rect.right + dx
                        val newBottom = rect.bottom + dy

                        val newWidth = newRight - rect.left
                        val newHeight = newBottom - rect.top

                        // 超出边界时贴边，但保持最小尺寸；过小则不变
                        if (newWidth >= minWidth && newRight <= w) {
                            rect.right = newRight
                        } else if (newRight > w) {
                            rect.right = w
                            if (rect.width() < minWidth) rect.right = rect.left + minWidth
                        }
                        if (newHeight >= minHeight && newBottom <= h) {
                            rect.bottom = newBottom
                        } else if (newBottom > h) {
                            rect.bottom = h
                            if (rect.height() < minHeight) rect.bottom = rect.top + minHeight
                        }
                    }

                    DragMode.NONE -> {
                        // no-op
                    }
                }

                lastRawX = rawX
                lastRawY = rawY
                invalidate()
                return true
            }

            // Hit testing uses event.x and event.y, which are local, while the deltas use raw
            // values. Any press outside the resize corner, even outside the box, starts MOVE.
            MotionEvent.ACTION_DOWN -> {
                lastRawX = rawX
                lastRawY = rawY
                draggingMode = when {
                    isInResizeIconArea(event.x, event.y) -> DragMode.RESIZE
                    else -> DragMode.MOVE
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                draggingMode = DragMode.NONE
            }
        }
        // Consuming every action, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this view.
        return true
    }

}

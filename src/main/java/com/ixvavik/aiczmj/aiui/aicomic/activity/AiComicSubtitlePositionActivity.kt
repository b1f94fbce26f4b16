/*
 * Lets the user drag a subtitle indicator up and down over a preview shaped to a script's aspect
 * ratio, and stores the chosen height as a 0–100 percentage. initView reads the script id and
 * ratio from the intent and loads the saved position from AiComicSubtitleDraftStore. Once the
 * views are measured, it sizes the preview and places the indicator. Dragging updates the
 * indicator's y and currentPosition together. The value is written back to the store only when
 * confirm is tapped.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.repository.AiComicSubtitleDraftStore

import kotlin.math.roundToInt

class AiComicSubtitlePositionActivity : BaseActivity() {

    private lateinit var rootView: View
    private lateinit var previewCard: FrameLayout
    private lateinit var previewView: FrameLayout
    private lateinit var indicatorView: TextView
    private lateinit var positionValueView: TextView
    private lateinit var confirmView: TextView

    private var scriptId: String = ""
    private var ratioText: String = "9:16"
    /**
     * Percentage where 100 means top and 0 means bottom. It is replaced by the stored value in
     * initView.
     */
    private var currentPosition: Int = 25

    /**
     * Screen Y of the previous touch event, so each move applies only the delta since the last
     * one.
     */
    private var lastRawY = 0f

    companion object {
        const val EXTRA_SCRIPT_ID = "extra_script_id"
        const val EXTRA_RATIO_TEXT = "extra_ratio_text"
    }

    override fun getLayoutId(): Int = R.layout.activity_ai_comic_subtitle_position

    override fun initView() {
        rootView = findViewById(R.id.rootView)
        previewCard = findViewById(R.id.fl_subtitle_position_preview_card)
        previewView = findViewById(R.id.fl_subtitle_position_preview)
        indicatorView = findViewById(R.id.tv_subtitle_position_indicator)
        positionValueView = findViewById(R.id.tv_subtitle_position_value)
        confirmView = findViewById(R.id.tv_subtitle_position_confirm)

        initStatusBarFor(rootView)
        setTitleView("字幕位置")

        scriptId = intent.getStringExtra(EXTRA_SCRIPT_ID).orEmpty()
        ratioText = intent.getStringExtra(EXTRA_RATIO_TEXT).orEmpty().ifBlank { "9:16" }
        currentPosition = AiComicSubtitleDraftStore.getFontPosition(scriptId)

        // Posted so that view sizes are measured first. Before layout, the widths and heights are
        // zero, and both steps would bail out.
        previewCard.post {
            updatePreviewRatio()
            applyCurrentPosition()
        }

        indicatorView.setOnTouchListener { _, event -> handleIndicatorDrag(event) }
        confirmView.setOnClickListener {
            AiComicSubtitleDraftStore.saveFontPosition(scriptId, currentPosition)
            finish()
        }
    }

    private fun handleIndicatorDrag(event: MotionEvent): Boolean {
        // Vertical travel available to the indicator. When the preview is not taller than the
        // indicator, the touch is consumed but nothing moves.
        val maxY = (previewView.height - indicatorView.height).coerceAtLeast(0)
        if (maxY <= 0) return true

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastRawY = event.rawY
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // rawY is used because the indicator itself moves, so its local touch coordinates
                // would shift under the finger. For example, y 100 moved 30 px down gives 130,
                // clamped to [0, maxY].
                val nextY = (indicatorView.y + (event.rawY - lastRawY)).coerceIn(0f, maxY.toFloat())
                indicatorView.y = nextY
                currentPosition = yToPosition(nextY, maxY)
                updatePositionValue()
                lastRawY = event.rawY
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                currentPosition = yToPosition(indicatorView.y, maxY)
                updatePositionValue()
                return true
            }
        }
        // Other actions are left unconsumed.
        return false
    }

    // Maps the indicator's y offset to a percentage: 100 at the top, 0 at the bottom.
    private fun yToPosition(y: Float, maxY: Int): Int {
        if (maxY <= 0) return currentPosition
        // With maxY 400 and y 100, the result is 100 − 25 = 75.
        val value = (100f - (y / maxY) * 100f).roundToInt()
        return value.coerceIn(0, 100)
    }

    private fun applyCurrentPosition() {
        val maxY = (previewView.height - indicatorView.height).coerceAtLeast(0)
        // Inverse of yToPosition: position 25 with maxY 400 places the indicator at y 300.
        val y = if (maxY == 0) 0f else maxY * (1f - currentPosition.coerceIn(0, 100) / 100f)
        indicatorView.y = y
        updatePositionValue()
    }

    private fun updatePositionValue() {
        positionValueView.text = "当前位置 ${currentPosition.coerceIn(0, 100)}%"
    }

    private fun updatePreviewRatio() {
        val ratio = parseRatio(ratioText)
        val ratioWidth = ratio.first
        val ratioHeight = ratio.second
        // Falls back to the card's inner width when the preview has not been measured yet.
        val availableWidth = if (previewView.width > 0) previewView.width else previewCard.width - previewCard.paddingStart - previewCard.paddingEnd
        if (availableWidth <= 0) return

        // A width of 360 at 9:16 gives 640. The result is never below 180 px.
        val targetHeight = (availableWidth * ratioHeight / ratioWidth).roundToInt().coerceAtLeast(180)
        val layoutParams = previewView.layoutParams
        layoutParams.height = targetHeight
        previewView.layoutParams = layoutParams
        previewView.requestLayout()
        // Posted again because the new height only applies after the next layout pass, which
        // changes maxY.
        previewView.post { applyCurrentPosition() }
    }

    private fun parseRatio(value: String): Pair<Float, Float> {
        // Accepts either "9:16" or "9/16". A missing or unparseable side defaults to 9 or 16, and
        // any non-positive side resets both to 9:16.
        val parts = value.replace(":", "/").split("/")
        val ratioWidth = parts.getOrNull(0)?.toFloatOrNull() ?: 9f
        val ratioHeight = parts.getOrNull(1)?.toFloatOrNull() ?: 16f
        if (ratioWidth <= 0f || ratioHeight <= 0f) return 9f to 16f
        return ratioWidth to ratioHeight
    }
}

/*
 * Draws text with an outline: each laid-out line is painted once with a stroke paint, then the
 * normal TextView drawing puts the filled text on top. Stroke width scales with text size through
 * strokeScale. The setters only store a value and invalidate, so the next onDraw copies the
 * current text size and typeface into strokePaint. The outline is skipped when its color equals
 * the text color or its width is not positive.
 */
package com.ixvavik.aiczmj.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * StrokeTextView
 *
 * 一个带描边（stroke/outline）效果的轻量 TextView。
 * 在绘制前景文本之前，会绘制一层更宽的描边文本，
 * 并可通过颜色与宽度比例进行配置。
 *
 * 使用示例：
 *
 * XML 用法：
 *
 * ```xml
 * <com.ixvavik.aiczmj.widget.StrokeTextView
 *      android:id="@+id/title"
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content"
 *      android:text="示例文本"
 *      android:textSize="24sp" />
 * ```
 *
 * 加载布局后的代码：
 *
 * ```kotlin
 * val stv = findViewById<StrokeTextView>(R.id.title)
 * stv.setStrokeColor(Color.BLACK)
 * stv.setStrokeScale(0.12f) // text stroke width = textSize * scale
 * ```
 *
 * 动态创建示例：
 *
 * ```kotlin
 *         val tv = StrokeTextView(context).apply {
 *      text = "动态文本"
 *      setStrokeColor(Color.RED)
 *      setStrokeScale(0.08f)
 * }
 * containerLayout.addView(tv)
 * ```
 *
 * 注意：描边宽度计算为 textSize * strokeScale；如果你想要更粗或更细的描边，可调整该比例。
 */
class StrokeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val strokePaint: Paint = Paint()
    private var strokeColor = Color.BLACK
    /**
     * At a 24 px text size this default gives a 2.4 px stroke.
     */
    private var strokeScale = 0.1f

    init {
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.textAlign = Paint.Align.LEFT
    }

    override fun onDraw(canvas: Canvas) {
        val curTextColor = this.currentTextColor
        val strokeWidth = this.textSize * strokeScale // 这里设置描边的宽度

        // A stroke is centred on the glyph outlines, so only about half its width shows around the
        // filled text drawn afterwards.
        if (strokeColor != curTextColor && strokeWidth > 0f) {
            // 复制当前文本属性用于绘制描边层
            strokePaint.textSize = this.textSize
            strokePaint.typeface = this.typeface
            strokePaint.strokeWidth = strokeWidth
            strokePaint.color = strokeColor
            strokePaint.style = Paint.Style.STROKE

            // 先绘制描边文本，再由 super.onDraw 绘制实体文本
            val textLayout = layout
            if (textLayout != null) {
                // Turns layout-space baselines into view coordinates, covering top padding and
                // vertical gravity; with a view baseline of 40 and a line-0 layout baseline of 30
                // the offset is 10, so a line-1 baseline of 60 is drawn at 70.
                val lineOffset = baseline - textLayout.getLineBaseline(0)
                // getLineVisibleEnd leaves trailing whitespace out, and getLineLeft already holds
                // each line's horizontal alignment.
                for (i in 0 until textLayout.lineCount) {
                    canvas.drawText(
                        textLayout.text,
                        textLayout.getLineStart(i),
                        textLayout.getLineVisibleEnd(i),
                        compoundPaddingLeft + textLayout.getLineLeft(i),
                        (lineOffset + textLayout.getLineBaseline(i)).toFloat(),
                        strokePaint
                    )
                }
            }
        }

        // Runs after the stroke pass so the filled glyphs cover the inner half of the outline.
        super.onDraw(canvas)
    }

    /**
     * 设置描边颜色。
     */
    fun setStrokeColor(color: Int) {
        // The new color applies at the next onDraw, which invalidate schedules.
        this.strokeColor = color
        invalidate()
    }

    /**
     * 设置描边宽度比例，最终描边宽度为 textSize * scale。
     */
    fun setStrokeScale(scale: Float) {
        this.strokeScale = scale
        invalidate()
    }
}

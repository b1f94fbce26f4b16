/*
 * Draws a fixed-size, pill-shaped on/off switch whose round knob slides between two end points
 * when the state flips. onMeasure sets the size and works out the track radius, the knob radius
 * and the two knob centre x values. onDraw then paints the track in the on or off color and the
 * knob at knobPosition. A touch release or setChecked flips isOn, moves knobPosition either with a
 * 250 ms ValueAnimator or at once, and reports the new state through onCheckedChanged. Knob
 * placement depends on onMeasure having run first, so setChecked avoids animating before layout.
 */
package com.ixvavik.aiczmj.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import cn.gravity.android.aop.GravityEngineAutoTrackHelper

/**
 * IOSSwitch
 *
 * 一个轻量的 iOS 风格开关（on/off）小部件。自绘实现，带有简单的
 * 开启/关闭动画，并通过 lambda 回调通知状态变化。
 *
 * 使用示例：
 *
 * XML 用法：
 *
 * ```xml
 * <com.ixvavik.aiczmj.widget.IOSSwitch
 *      android:id="@+id/ios_switch"
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content" />
 * ```
 *
 * 加载布局后的代码：
 *
 * ```kotlin
 * val ios = findViewById<IOSSwitch>(R.id.ios_switch)
 * ios.setChecked(true, animate = false)
 * ios.onCheckedChanged = { isOn -> /* handle change */ }
 * ```
 *
 * 或在 Kotlin 中动态创建：
 *
 * ```kotlin
 * val switchView = IOSSwitch(context).apply {
 *      setChecked(false)
 *      onCheckedChanged = { isOn -> /* handle change */ }
 * }
 * containerLayout.addView(switchView)
 * ```
 */
class IOSSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Source of truth for the state: onDraw picks the track color from it and onMeasure places the
     * knob by it.
     */
    private var isOn = false

    // colors (ARGB ints)
    private var switchColor = Color.parseColor("#34C759")
    private var switchOffColor = Color.parseColor("#E5E5EA")
    private var knobColor = Color.WHITE
    private var knobShadowColor = Color.argb(50, 0, 0, 0)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val knobShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * X of the knob centre in view pixels, moved between knobStart and knobEnd; it stays 0 until
     * onMeasure runs.
     */
    private var knobPosition = 0f
    private var knobStart = 0f
    private var knobEnd = 0f
    private var radius = 0f  // 轨道半径
    private var knobRadius = 0f

    /**
     * Gap between the knob edge and the track edge; with a 30 dp height, knobRadius is 15 - 4 = 11
     * dp.
     */
    private val padding = dp(4f)

    /**
     * Kept so a new animation can cancel the running one, leaving only one animator writing
     * knobPosition.
     */
    private var animator: ValueAnimator? = null

    /**
     * 开关状态改变时的回调。
     */
    var onCheckedChanged: ((Boolean) -> Unit)? = null

    init {
        setOnClickListener {
            toggle()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        // The shadow layer on a non-text paint is drawn only with software rendering, hence the
        // software layer type below.
        knobShadowPaint.setShadowLayer(dp(2f), 0f, dp(1f), knobShadowColor)
        setLayerType(LAYER_TYPE_SOFTWARE, knobShadowPaint)
    }

    /**
     * The listener is called right after the animation starts, so it sees the new state while the
     * knob is still moving.
     */
    private fun toggle() {
        isOn = !isOn
        animateKnob()
        onCheckedChanged?.invoke(isOn)
    }

    /**
     * Starts from the current knobPosition rather than from an end, so a reversal mid-slide
     * continues from where the knob is.
     */
    private fun animateKnob() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(
            knobPosition, if (isOn) knobEnd else knobStart
        ).apply {
            duration = 250
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                knobPosition = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /**
     * 以编程方式设置开关状态。
     *
     * @param checked 期望的开关状态。
     * @param animate 如果为 true，则开关动作将带动画效果，否则立即更新位置。
     */
    fun setChecked(checked: Boolean, animate: Boolean = true) {
        // An unchanged state returns here, so the listener fires only on a real change.
        if (isOn == checked) return
        isOn = checked
        // Before the first layout the ends are unknown, so onMeasure places the knob instead.
        if (animate && isLaidOut) animateKnob()
        else {
            knobPosition = if (checked) knobEnd else knobStart
            invalidate()
        }
        // Reached on both the animated and the immediate path.
        onCheckedChanged?.invoke(isOn)
    }

    /**
     * 返回当前是否为开启状态。
     */
    fun isChecked(): Boolean = isOn

    override fun onDraw(canvas: Canvas) {
        paint.color = if (isOn) switchColor else switchOffColor

        // 绘制背景轨道
        canvas.drawRoundRect(
            0f, 0f, width.toFloat(), height.toFloat(), radius, radius, paint
        )

        // 绘制滑块阴影
        canvas.drawCircle(
            knobPosition, height / 2f, knobRadius, knobShadowPaint
        )

        // 绘制滑块
        knobPaint.color = knobColor
        canvas.drawCircle(
            knobPosition, height / 2f, knobRadius, knobPaint
        )
    }

    /**
     * Always requests 50×30 dp regardless of the specs; at density 2 that is 100×60 px, giving
     * radius 30, knobRadius 22, knobStart 30 and knobEnd 70.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = dp(50f).toInt()
        val height = dp(30f).toInt()

        setMeasuredDimension(width, height)

        radius = height / 2f
        knobRadius = radius - padding
        knobStart = radius
        knobEnd = measuredWidth - radius
        // Snaps the knob to the end for the current state, so a state set before layout is drawn
        // in the right place.
        knobPosition = if (isOn) knobEnd else knobStart
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the release flips the state; returning true for every event keeps the gesture
        // coming here, so one down/up pair toggles once.
        if (event.action == MotionEvent.ACTION_UP) {
            toggle()
        }
        return true
    }

    private fun dp(value: Float): Float {
        val density = resources.displayMetrics.density
        return value * density
    }
}

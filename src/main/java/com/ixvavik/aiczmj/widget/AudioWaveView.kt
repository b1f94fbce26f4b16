/*
 * Draws 36 vertical bars mirrored around a faint centre line, driven by a repeating ValueAnimator
 * between start and stop. setVolume records a clamped level and a timestamp; while that call is
 * under 300 ms old, bars target the volume, otherwise they drift toward random idle heights.
 */
package com.ixvavik.aiczmj.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin
import kotlin.random.Random

class AudioWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeCap = Paint.Cap.ROUND
    }

    private val barCount = 36

    private val barLevels = FloatArray(barCount)
    private val barTargets = FloatArray(barCount)

    private var targetVolume = 0f
    private var lastInputTime = 0L

    private val idleMin = 0.05f
    private val idleMax = 0.25f

    /**
     * A 16 ms cycle repeated forever gives about one update per display frame, each advancing the
     * levels and then requesting a redraw.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 16
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            updateWave()
            invalidate()
        }
    }

    // ================= 待机动画 =================
    private fun updateIdleWave() {
        for (i in 0 until barCount) {
            // About 8% of bars get a new idle target per frame, so idle motion shifts gradually
            // instead of flickering.
            if (Random.nextFloat() < 0.08f) {
                // ✅ 真正随机区间（每根都不一样）
                barTargets[i] = idleMin + Random.nextFloat() * (idleMax - idleMin)
            }
        }
    }

    // ================= 接话动画 =================
    private fun updateAudioWave(volume: Float) {
        for (i in 0 until barCount) {
            // The factor spans 0.7 to 1.3, so a volume of 1 can target up to 1.3.
            val rnd = 0.7f + Random.nextFloat() * 0.6f
            barTargets[i] = volume * rnd
        }
    }

    private fun updateWave() {
        val now = System.currentTimeMillis()

        if (now - lastInputTime > 300) {
            updateIdleWave()
        } else {
            updateAudioWave(targetVolume)
        }

        for (i in barLevels.indices) {
            // Each frame closes a quarter of the remaining gap: from 0 toward 1 the level goes
            // 0.25, 0.4375, 0.578.
            barLevels[i] += (barTargets[i] - barLevels[i]) * 0.25f
        }
    }

    private fun dp(v: Float): Float = v * resources.displayMetrics.density

    fun stop() {
        animator.cancel()
    }

    fun start() {
        if (!animator.isStarted) animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val cy = height / 2f
        val maxHeight = height / 2f
        val spacing = width.toFloat() / barCount
        val baseWidth = spacing * 0.4f

        paint.alpha = 80
        paint.strokeWidth = dp(1f)
        canvas.drawLine(0f, cy, width.toFloat(), cy, paint)

        paint.alpha = 255

        for (i in 0 until barCount) {
            // center runs 0 to 1 across the bars, and sin(center·π) is 0 at both ends and 1 in the
            // middle, so outer bars stay flat at 60% width while middle bars reach full height and
            // width.
            val center = i.toFloat() / (barCount - 1)
            val arc = sin(center.toDouble() * Math.PI).toFloat()

            paint.strokeWidth = baseWidth * (0.6f + arc * 0.4f)

            val barHeight = barLevels[i] * maxHeight * arc
            val x = i * spacing + spacing / 2

            canvas.drawLine(x, cy - barHeight, x, cy + barHeight, paint)
        }
    }

    fun setVolume(volume: Float) {
        targetVolume = volume.coerceIn(0f, 1f)
        // The timestamp, not the volume, picks audio mode in updateWave, so even a zero volume
        // keeps bars out of idle.
        lastInputTime = System.currentTimeMillis()
    }
}

/*
 * Shows an elapsed-time counter as three boxed two-digit fields (hours, minutes, seconds)
 * separated by colons, driven by a Runnable that reposts itself on the main-thread Handler once a
 * second. The start, pause, resume and stop calls flip a shared running flag, and the ticker
 * checks that flag on each run. While the flag is true, each run increments the seconds count,
 * redraws the fields and reports the new count to a listener. Window attach and detach cancel and
 * reschedule the ticker without touching the flag.
 */
package com.ixvavik.aiczmj.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cgfay.camera.utils.lu4e28_2
import com.ixvavik.aiczmj.R

class TimeCountView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * When false, the next pending ticker run returns without reposting, so pausing takes effect
     * at the following tick.
     */
    private var isRunning = false
    /**
     * Survives pause and resume; only stopTimer resets it to zero.
     */
    private var elapsedSeconds = 0L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Receives the count after each increment, so the first tick reports 1.
     */
    var onTimeChanged: ((Long) -> Unit)? = null

    private val tvHour = createTimeTextView()
    private val tvMinute = createTimeTextView()
    private val tvSecond = createTimeTextView()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        addView(tvHour)
        addView(createColon())
        addView(tvMinute)
        addView(createColon())
        addView(tvSecond)
    }

    private fun createTimeTextView(): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = 4 }
            setPadding(20, 10, 20, 10)
            setBackgroundResource(R.drawable.bg_tw_time_box)
            setTextColor(Color.WHITE)
            textSize = 16f
            typeface = Typeface.MONOSPACE
            text = "00"
        }
    }

    private fun createColon(): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(4, 0, 4, 0)
            setTextColor(Color.BLACK)
            textSize = 16f
            text = ":"
        }
    }

    private fun setTime(h: Int, m: Int, s: Int) {
        tvHour.text = h.toString().padStart(2, '0')
        tvMinute.text = m.toString().padStart(2, '0')
        tvSecond.text = s.toString().padStart(2, '0')
    }

    fun startTimer() {
        if (isRunning) return
        isRunning = true
        // Clearing first keeps a single ticker chain, so seconds never advance twice per second.
        handler.removeCallbacks(ticker)
        handler.post(ticker)
    }

    fun pauseTimer() { isRunning = false }   // 暂停
    fun resumeTimer() {   // 继续
        if (isRunning) return
        isRunning = true
        // the ticker stops reposting itself while paused, so schedule it again
        handler.removeCallbacks(ticker)
        // Unlike startTimer, the first increment after resuming comes a full second later.
        handler.postDelayed(ticker, 1000)
    }

    /**
     * Redraws 00:00:00 immediately; a pending ticker then sees the cleared flag and stops
     * reposting.
     */
    fun stopTimer() {
        isRunning = false
        elapsedSeconds = 0
        updateTime()
    }

    private val ticker = object : Runnable {
        override fun run() {
            if (!isRunning) return
            lu4e28_2.l丨("---------------" + elapsedSeconds)
            elapsedSeconds++
            updateTime()
            onTimeChanged?.invoke(elapsedSeconds)
            handler.postDelayed(this, 1000)
        }
    }

    private fun updateTime() {
        // For 3725 seconds: 3725/3600=1, (3725%3600)/60=2, 3725%60=5, giving 01:02:05. Hours do
        // not wrap at 24 and can exceed two digits.
        val h = (elapsedSeconds / 3600).toInt()
        val m = ((elapsedSeconds % 3600) / 60).toInt()
        val s = (elapsedSeconds % 60).toInt()
        tvHour.text = h.toString().padStart(2, '0')
        tvMinute.text = m.toString().padStart(2, '0')
        tvSecond.text = s.toString().padStart(2, '0')
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching removed every posted callback, so a timer still marked running must be
        // rescheduled here.
        if (isRunning) {
            handler.removeCallbacks(ticker)
            handler.postDelayed(ticker, 1000)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Leaves the running flag unchanged, so reattaching resumes counting.
        handler.removeCallbacksAndMessages(null)
    }
}

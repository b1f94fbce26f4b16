/*
 * Wraps an Android CountDownTimer with a fixed length and tick interval so one countdown can be
 * started again and again. Each startTimer cancels the timer it holds, builds a fresh one and
 * passes its ticks and its end to the listener.
 */
package com.ixvavik.aiczmj.utils;

import android.os.CountDownTimer;

/**
 * A countdown that can be started again; a new start cancels the running one.
 */
public class MineCountdownTimerWrapper {

    private final long millisInFuture;
    private final long countDownInterval;
    private CountDownTimer timer;

    public MineCountdownTimerWrapper(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * The tag names the countdown in the log.
     */
    public void startTimer(CountdownListener listener, String tag) {
        // Cancelling first keeps the old timer's ticks and end from reaching a listener after a
        // restart.
        if (timer != null) {
            timer.cancel();
        }
        LogUtils.d(tag, "countdown " + millisInFuture + " ms");
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onCountdownEnd();
            }
        }.start();
    }

    public interface CountdownListener {
        void onCountdownEnd();

        void onProgress(long millisUntilFinished);
    }
}

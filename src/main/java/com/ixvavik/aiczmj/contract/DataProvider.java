package com.ixvavik.aiczmj.contract;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread through one shared handler, and offers a reset hook that
 * implementers override.
 */
public interface DataProvider {

    Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    default boolean post(Runnable runnable) {
        return MAIN_HANDLER.post(runnable);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        return MAIN_HANDLER.postDelayed(runnable, Math.max(0, delayMillis));
    }

    default void removeCallbacks(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    /**
     * Called when the owner's data or dialog is reset; does nothing by default.
     */
    default void onReset() {
    }
}

/*
 * Task callback in which only onSuccess is abstract; the other hooks are optional no-ops.
 */
package com.ixvavik.aiczmj.callback;

import okhttp3.sse.EventSource;

public interface TaskCallback {
    default void onStart() {}

    void onSuccess(String data);

    default void onFailed() {}

    /**
     * By default passes only data to onSuccess and drops the EventSource and action; override this
     * method to use them.
     */
    default void onComplete(EventSource handler, String action, String data) {
        onSuccess(data);
    }

    default void onFinish() {}
}

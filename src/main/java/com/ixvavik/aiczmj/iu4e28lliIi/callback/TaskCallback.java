package com.ixvavik.aiczmj.iu4e28lliIi.callback;

import core.handler.ResultHandler;

public interface TaskCallback {
    void onStart();

    void onSuccess(String data);

    /**
     * By default only data is forwarded to onSuccess; handler and action are dropped.
     */
    default void onComplete(ResultHandler handler, String action, String data) {
        onSuccess(data);
    }

    default void onFinish() {}
}

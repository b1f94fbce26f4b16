/*
 * Status and message callbacks; onProgress is optional and defaults to a no-op.
 */
package com.ixvavik.aiczmj.callback;

/**
 * 状态监听接口
 */
public interface StatusListener {
    void onStatus(int status);

    void onMessage(String message, boolean isError);

    default void onProgress(int progress) {}
}

/*
 * Listener for stream events. Every method defaults to a no-op, so implementers override only the
 * events they need, and onDetail also receives the OkHttp SSE EventSource.
 */
package com.ixvavik.aiczmj.callback;

import okhttp3.sse.EventSource;

import java.util.List;

/**
 * 事件监听接口
 */
public interface EventListener {
    default void onBegin() {}
    default void onInfo(String title, String message, String extra) {}
    default void onFinish() {}
    default void onList(String title, List<String> data, String extra) {}
    default void onDetail(EventSource handler, String action, String data, String desc) {}
}

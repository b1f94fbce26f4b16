/*
 * Stream lifecycle listener. Implementers must handle start, stop and resolve, where resolve
 * receives the OkHttp SSE EventSource with an action and data. The StreamInfo2 and prepare hooks
 * default to no-ops.
 */
package com.ixvavik.aiczmj.callback;

import com.ixvavik.aiczmj.network.bean.StreamInfo2;

import okhttp3.sse.EventSource;

/**
 * 流监听接口
 */
public interface StreamListener {
    void onStarted();
    void onStop();
    void onResolve(EventSource handler, String action, String data);
    default void onStreamReady(StreamInfo2 info, boolean ready) {}
    default void onStreamInfo(StreamInfo2 info) {}
    default void onPrepare() {}
}

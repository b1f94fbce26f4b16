/*
 * Two hooks marking the start and the end of a task; neither carries an error.
 */
package com.ixvavik.aiczmj.callback;

/**
 * 错误回调接口
 */
public interface ErrorCallbackHolder {
    void onEndTask();
    void onStartTask();
}

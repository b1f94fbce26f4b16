/*
 * Completion callback with no arguments, for example the one ApiCodeHandler fires when a points
 * dialog is cancelled.
 */
package com.ixvavik.aiczmj.callback;

/**
 * 简单回调接口
 */
public interface SimpleCallback {
    void onDone();
}

/*
 * Single-method callback with no arguments, for signalling that something happened; usable as a
 * lambda.
 */
package com.ixvavik.aiczmj.callback;

/**
 * 通知回调接口
 */
public interface NotifyCallback {
    void onAction();
}

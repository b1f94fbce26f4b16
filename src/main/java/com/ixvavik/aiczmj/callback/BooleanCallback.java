/*
 * Single-method callback reporting a boolean enabled state; usable as a lambda.
 */
package com.ixvavik.aiczmj.callback;

/**
 * 布尔回调接口
 */
public interface BooleanCallback {
    void onChanged(boolean enabled);
}

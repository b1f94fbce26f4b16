/*
 * Single-method callback delivering an int index; usable as a lambda.
 */
package com.ixvavik.aiczmj.callback;

/**
 * 索引回调接口
 */
public interface IndexCallback {
    void onIndex(int index);
}

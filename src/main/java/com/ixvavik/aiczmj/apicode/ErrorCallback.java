/*
 * Single-method callback that hands back an error code string; usable as a lambda.
 */
package com.ixvavik.aiczmj.apicode;

/**
 * 错误回调接口
 */
public interface ErrorCallback {
    void onError(String code);
}

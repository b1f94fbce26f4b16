package com.ixvavik.aiczmj.callback;

/**
 * 结果回调接口（带数据）
 *
 * @param <T> 数据类型
 */
public interface ResultCallback<T> {
    /**
     * Both methods default to no-ops, so implementers override only the outcome they need.
     */
    default void onSuccess(T result) {}
    default void onError(String msg) {}
}

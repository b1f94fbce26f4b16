/*
 * Only onSuccess is abstract, so a lambda can implement this interface. The three onFailed
 * overloads default to no-ops and differ only in their arguments.
 */
package com.ixvavik.aiczmj.callback;

import java.util.List;

/**
 * 请求回调接口
 */
public interface RequestCallback {
    void onSuccess(String url);
    default void onCancel() {}
    default void onFailed(String msg, List<String> deniedPermissions) {}
    default void onFailed(String code, String msg) {}
    default void onFailed(String msg) {}
}

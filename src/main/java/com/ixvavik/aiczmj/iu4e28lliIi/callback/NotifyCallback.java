package com.ixvavik.aiczmj.iu4e28lliIi.callback;

/**
 * 通知回调接口
 */
public interface NotifyCallback {
    /**
     * Single method, so a lambda can serve as the callback.
     */
    void onAction();
}

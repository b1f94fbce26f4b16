package com.ixvavik.aiczmj.iu4e28lliIi.callback;

public interface StringCallback {
    /**
     * Single method, so a lambda can serve as the callback.
     */
    void onResult(String data);
}

package com.ixvavik.aiczmj.api;

/**
 * Callback types of the command clients.
 */
public interface NetCallbacks {

    interface RequestCallback extends com.ixvavik.aiczmj.callback.RequestCallback {
    }
}

package com.ixvavik.aiczmj.api.callback;

import com.ixvavik.aiczmj.callback.RequestCallback;

/**
 * Request callback under the name the rights request uses.
 */
public interface HttpCallback extends RequestCallback {
}

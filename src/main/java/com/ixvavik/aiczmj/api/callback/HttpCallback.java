package com.ixvavik.aiczmj.api.callback;

import com.ixvavik.aiczmj.iu4e28lliIi.callback.RequestCallback;

/**
 * Request callback under the name the rights request uses.
 */
public interface HttpCallback extends RequestCallback {
}

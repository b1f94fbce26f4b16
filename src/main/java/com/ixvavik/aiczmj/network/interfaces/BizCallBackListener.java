package com.ixvavik.aiczmj.network.interfaces;

import com.ixvavik.aiczmj.iu4e28lliIi.callback.RequestCallback;

/**
 * Request callback under the name the comic status polls use.
 */
public interface BizCallBackListener extends RequestCallback {
}

package com.ixvavik.aiczmj.network.interfaces;

import com.ixvavik.aiczmj.callback.RequestCallback;

/**
 * Request callback under the name the comic status polls use.
 */
public interface BizCallBackListener extends RequestCallback {
}

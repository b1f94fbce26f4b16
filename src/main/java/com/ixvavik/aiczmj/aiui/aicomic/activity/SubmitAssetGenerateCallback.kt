/*
 * Adapts a request callback to two lambdas. Success data goes straight to successHandler. Both
 * failure overloads share one guarded dispatch, and the one-argument form passes a null code.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.callback.RequestCallback

class SubmitAssetGenerateCallback internal constructor(
    private val failureHandler: (String?, String?) -> Unit,
    private val successHandler: (String?) -> Unit,
) : RequestCallback {
    /**
     * Set on the first failure and never cleared, so later failures on the same instance are
     * dropped while successes still pass through.
     */
    private var failureDispatched = false

    // Only the first failure is forwarded to the handler.
    private fun dispatchFailureOnce(code: String?, result: String?) {
        if (failureDispatched) return
        failureDispatched = true
        failureHandler(code, result)
    }

    override fun onSuccess(data: String?) {
        successHandler(data)
    }

    override fun onFailed(result: String?) {
        dispatchFailureOnce(null, result)
    }

    override fun onFailed(code: String, result: String) {
        dispatchFailureOnce(code, result)
    }
}

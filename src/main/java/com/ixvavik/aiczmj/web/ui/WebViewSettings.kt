package com.ixvavik.aiczmj.web.ui

import android.webkit.WebSettings
import android.webkit.WebView
import com.just.agentweb.IAgentWebSettings

/**
 * Settings of the page's WebView: script and page storage on, for the page's bridge and its own
 * scripts.
 */
class WebViewSettings : IAgentWebSettings<WebSettings> {
    override fun toSetting(webView: WebView): IAgentWebSettings<WebSettings> {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        return this
    }
}

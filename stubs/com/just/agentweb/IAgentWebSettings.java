// Stand-in for AgentWeb's IAgentWebSettings: applies settings to the WebView that AgentWeb creates.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {
    IAgentWebSettings<T> toSetting(WebView webView);
}

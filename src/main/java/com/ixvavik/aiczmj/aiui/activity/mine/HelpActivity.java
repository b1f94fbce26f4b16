/*
 * Starts the shared web view screen with a title and a URL, carried as extras under
 * WebViewActivity's keys.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvavik.aiczmj.web.ui.WebViewActivity;

/**
 * Shows a web page (help, agreements, policies) under the given title.
 */
public class HelpActivity extends WebViewActivity {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra(WebViewActivity.TITLE, title);
        intent.putExtra(WebViewActivity.WEB_URL, url);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

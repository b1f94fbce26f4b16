package com.ixvavik.aiczmj.aidraw;

import android.content.Context;

import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.utils.SPUtils;

import logging.core.util.AppLogger;

/**
 * Reports the app's conversion events for ad attribution: the first activation, the retention on
 * a later day, logins and orders, each under the app channel. No ad platform is reached here, so
 * each report is logged.
 */
public class UpdateChecker {

    private static final UpdateChecker instance = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return instance;
    }

    /**
     * Activation, reported once per install.
     */
    public void checkUpdate(Context context) {
        if ((Boolean) SPUtils.get("active", false)) {
            return;
        }
        report("active", "");
        SPUtils.put("active", true);
    }

    /**
     * Retention: the app opened on a day after its first; reported once.
     */
    public void checkUpdateSilently(Context context) {
        if ((Boolean) SPUtils.get("retention", false)) {
            return;
        }
        report("retention", "");
        SPUtils.put("retention", true);
    }

    public void checkUpdateOnLogin(Context context) {
        report("login", UserManager.getInstance().userId);
    }

    /**
     * An order is placed for payment.
     */
    public void startPayment(Context context, String fee, String outTradeNo, String productName) {
        report("pay", productName + " " + fee + " " + outTradeNo);
    }

    public void reportOrder(Context context, String fee, String outTradeNo, String productName) {
        report("order", productName + " " + fee + " " + outTradeNo);
    }

    private void report(String event, String detail) {
        AppLogger.debug("conversion " + event + " [" + AppConstants.cachedToken + "] " + detail);
    }
}

// Stand-in for Aliyun one-key login (PhoneNumberAuthHelper): no carrier can vouch for the number here,
// so getting a login token always reports failure.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    /** Getting the token failed. */
    public static final String CODE_GET_TOKEN_FAIL = "600011";

    private static PhoneNumberAuthHelper instance;
    private final Reporter reporter = new Reporter();
    private TokenResultListener listener;

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    /** The result of the check comes with the login token request. */
    public void checkEnvAvailable(int type) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void getLoginToken(Context context, int timeout) {
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> target.onTokenFailed(
                "{\"code\":\"" + CODE_GET_TOKEN_FAIL + "\",\"msg\":\"获取token失败\"}"));
    }

    /** No login page is ever shown here. */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}

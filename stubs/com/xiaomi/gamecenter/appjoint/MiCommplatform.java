// Stand-in for Xiaomi game center's MiCommplatform: sign-in always fails; payment answers unpaid unless a test sets it paid.
package com.xiaomi.gamecenter.appjoint;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;
import com.xiaomi.gamecenter.appjoint.entry.MiAppInfo;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

public class MiCommplatform {
    public static final int INIT_SUCCESS = -2001;
    public static final int LOGIN_FAIL = -102;
    public static final int PAY_FAILURE = -4000;
    public static final int PAY_SUCCESS = -4006;

    private static MiCommplatform instance;
    private static boolean paidForTest;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public static void setApplication(Application application) {
    }

    public static void Init(Activity activity, MiAppInfo appInfo, OnInitProcessListener listener) {
        listener.finishInitProcess(INIT_SUCCESS, null);
    }

    /** For tests only: makes the next payments answer paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void setToastDisplay(boolean display) {
    }

    public void setAlertDialogDisplay(boolean display) {
    }

    public void setOnAlertListener(OnAlertListener listener) {
    }

    /** No account can sign in here, so this stays null. */
    public MiAccountInfo getLoginInfo() {
        return null;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener, int mode, String type, String extra) {
        main.post(() -> listener.finishLoginProcess(LOGIN_FAIL, null));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener, String payChannel,
                         String extra) {
        int code = paidForTest ? PAY_SUCCESS : PAY_FAILURE;
        main.post(() -> listener.finishPayProcess(code, code == PAY_SUCCESS ? "支付成功" : "支付失败"));
    }
}

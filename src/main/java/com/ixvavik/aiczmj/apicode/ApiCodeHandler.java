/*
 * Turns server error code strings into user-facing reactions: toasts, a login redirect, closing
 * the screen, or confirm dialogs whose confirm button opens the VIP center. The choice of dialog
 * depends on whether UserManager2 reports a VIP, and callers pair code 1 with the top-up pack
 * button and 0 with the membership button. Callers reach the three public handlers through the
 * eager singleton. Each handler first writes the code and message to the log file, then returns
 * false once it has reacted and true for codes it does not recognise, so the caller can fall back.
 * Only the points dialog helper takes the caller's SimpleCallback, firing it when the user
 * cancels.
 */
package com.ixvavik.aiczmj.apicode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixvavik.aiczmj.aidraw.UserManager2;
import com.ixvavik.aiczmj.ui.dialog.AgreementHelper;
import com.ixvavik.aiczmj.ui.dialog.ConfirmDialog.ConfirmCallback;
import com.ixvavik.aiczmj.callback.SimpleCallback;
import com.ixvavik.aiczmj.utils.LogUtils;
import com.ixvavik.aiczmj.utils.Utils;
import com.hjq.toast.Iu4e28IL11;

import javax.annotation.Nullable;

/**
 * API错误码统一处理工具类
 */
public class ApiCodeHandler {

    /**
     * Created eagerly at class load; the class holds no instance state, so the instance only gives
     * callers a shared entry point.
     */
    private static final ApiCodeHandler INSTANCE = new ApiCodeHandler();

    /**
     * Private so that getInstance is the only way to obtain the handler.
     */
    private ApiCodeHandler() {}

    /**
     * Confirm dialog with a fixed cancel label. Cancel just dismisses, and confirm opens the VIP
     * center with the given code.
     */
    private static void showVipDialog(Context ctx, String title, String msg,
                                      String confirmBtn, int code) {
        AgreementHelper.showConfirmDialog(ctx, title, msg, confirmBtn, "取消", new ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                Utils.goVipCenter(ctx, code);
            }

        });
    }

    private static void showPrompt(Context ctx, String title, String msg, String confirmBtn) {
        AgreementHelper.showTipsDialog(ctx, title, msg, confirmBtn, new ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        });
    }

    /**
     * Behaves like showVipDialog, except that cancel calls cb.onDone when cb is non-null, letting
     * the caller resume after the user declines. Confirm never calls cb.
     */
    private static void showPointsDialog(Context ctx, String title, String msg,
                                         String confirmBtn, int code, SimpleCallback cb) {
        AgreementHelper.showConfirmDialog(ctx, title, msg, confirmBtn, "取消", new ConfirmCallback() {
            @Override
            public void onCancel() {
                if (cb != null) cb.onDone();
            }

            @Override
            public void onConfirm() {
                Utils.goVipCenter(ctx, code);
            }
        });
    }

    /**
     * One-button tips dialog used for server-supplied messages; both callbacks are empty, so the
     * caller gets no signal when it closes.
     */
    private static void showNotice(Context ctx, String title, String msg, String confirmBtn) {
        AgreementHelper.showTipsDialog(ctx, title, msg, confirmBtn, new ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        });
    }

    public static ApiCodeHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 处理API错误码
     *
     * @param code    错误码
     * @param message 错误信息
     * @param cb      取消弹窗时的回调
     * @return true 未处理该错误码，false 已处理
     */
    public boolean handleApiCode(Context ctx, String code, String message, SimpleCallback cb) {
        // Logging happens before the switch, so every code is recorded, including unknown ones.
        LogUtils.saveLogFile2("ApiCodeHandler--------------code:" + code + "--------------msg:" + message);

        // code must be non-null here, because a String switch throws NullPointerException on null;
        // handleCode screens out null and empty codes first.
        switch (code) {
            case "200300":
                // ctx must be an Activity for this code, because it is cast before the login
                // redirect.
                Utils.goLogin((Activity) ctx);
                Iu4e28IL11.iiI1("您尚未登录，请先登录!");
                return false;
            case "200301":
                Iu4e28IL11.iiI1("没有权限!");
                return false;
            case "200302":
                // VIP users are short of points and are offered the top-up pack (1). Everyone else
                // is told the feature is members-only and is offered membership (0).
                if (UserManager2.getInstance().isVip()) {
                    showPointsDialog(ctx, "提示", "积分不足，购买加油包可继续生成", "购买加油包", 1, cb);
                } else {
                    showPointsDialog(ctx, "提示", "该功能仅会员可使用，开通会员立即解锁", "开通会员", 0, cb);
                }
                return false;
            // This trial-exhausted code offers membership whatever the VIP status is.
            case "200303_XZ":
                showPointsDialog(ctx, "提示", "该功能试用次数已用尽，开通会员立即解锁", "开通会员", 0, cb);
                return false;
            case "200303":
            case "200306":
            case "200308":
            case "TW-200602":
                // TW-200602 shares this case group but is split off first: it shows the server
                // message and finishes the Activity, with no dialog. The other three codes fall
                // through to the VIP check.
                if (TextUtils.equals(code, "TW-200602")) {
                    Iu4e28IL11.iiI1(message);
                    ((Activity) ctx).finish();
                    return false;
                } else if (UserManager2.getInstance().isVip()) {
                    showPointsDialog(ctx, "提示", "积分不足，购买加油包可继续生成", "购买加油包", 1, cb);
                } else {
                    showPointsDialog(ctx, "提示", "该功能仅会员可使用，开通会员立即解锁", "开通会员", 0, cb);
                }
                return false;
            case "200305":
                // Unlike the points dialogs, this one ignores cb, so cancelling gives the caller
                // no callback.
                AgreementHelper.showConfirmDialog(ctx, "提示", "该功能仅会员可使用，开通会员立即解锁", "开通会员", "取消", new ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        Utils.goVipCenter(ctx, 0);
                    }
                });
                return false;
            // Same branching as 200302, but the VIP text talks about buying a pack to generate the
            // full work.
            case "200307":
                if (UserManager2.getInstance().isVip()) {
                    showPointsDialog(ctx, "提示", "积分不足，可选择购买加油包生成完整作品", "购买加油包", 1, cb);
                } else {
                    showPointsDialog(ctx, "提示", "该功能仅会员可使用，开通会员立即解锁", "开通会员", 0, cb);
                }
                return false;
        }

        // Unknown codes, such as "500", pass through untouched and return true, so the caller
        // handles them itself.
        return true;
    }


    /**
     * Variant without a cancel callback: its dialogs come from showVipDialog, so cancelling
     * notifies nothing. Like handleApiCode, it returns false when it has handled the code.
     */
    public boolean handleErrorCode(Context ctx, String code, String message) {
        LogUtils.saveLogFile2("ApiCodeHandler--------------code:" + code + "--------------msg:" + message);

        // This substring test runs before the switch. Any code containing TW- or 200406, such as
        // "TW-200302", only shows the message and never reaches the points dialogs. code must be
        // non-null here.
        if (code.contains("TW-") || code.contains("200406")) {
            Iu4e28IL11.iiI1(message);

            return false;
        }

        switch (code) {
            case "200303":
            case "200302":
                // For non-VIP users this method says points are short and offers membership,
                // whereas handleApiCode says the feature is members-only.
                if (UserManager2.getInstance().isVip()) {
                    showVipDialog(ctx, "提示", "积分不足，购买加油包可继续生成", "购买加油包", 1);
                } else {
                    showVipDialog(ctx, "提示", "积分不足，开通会员可继续生成", "开通会员", 0);
                }
                return false;
            case "200306":
                if (UserManager2.getInstance().isVip()) {
                    showVipDialog(ctx, "提示", "积分不足，购买加油包可继续生成", "购买加油包", 1);
                } else {
                    showVipDialog(ctx, "提示", "积分不足，开通会员可继续生成", "开通会员", 0);
                }
                return false;
            case "200305":
                // VIP users get no dialog, yet the code still counts as handled and false is
                // returned.
                if (!UserManager2.getInstance().isVip()) {
                    AgreementHelper.showConfirmDialog(ctx, "提示", "该功能仅会员可使用，开通会员立即解锁", "开通会员", "取消", new ConfirmCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            Utils.goVipCenter(ctx, 0);
                        }
                    });
                }
                return false;
        }

        return true;
    }

    /**
     * Variant that accepts nullable input. It forwards cb to the points dialog for 200302 and
     * 200303, and shows a notice with the server message for CT-200103.
     */
    public boolean handleCode(Context ctx, @Nullable String code, @Nullable String message, SimpleCallback cb) {
        LogUtils.saveLogFile2("ApiCodeHandler--------------code:" + code + "--------------msg:" + message);

        // TextUtils.isEmpty is true for both null and "", so such input returns true as unhandled
        // instead of reaching the switch.
        if (TextUtils.isEmpty(code)) return true;

        switch (code) {
            case "200303":
            case "200302":
                if (UserManager2.getInstance().isVip()) {
                    showPointsDialog(ctx, "提示", "积分不足，购买加油包可继续生成", "购买加油包", 1, cb);
                } else {
                    showPointsDialog(ctx, "提示", "该功能仅会员可使用，开通会员立即解锁", "开通会员", 0, cb);
                }
                return false;
            case "200306":
                // As in handleErrorCode, VIP users see nothing for 200306, but false is still
                // returned.
                if (!UserManager2.getInstance().isVip()) {
                    AgreementHelper.showConfirmDialog(ctx, "提示", "该功能仅会员可使用，开通会员立即解锁", "开通会员", "取消", new ConfirmCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            Utils.goVipCenter(ctx, 0);
                        }
                    });
                }
                return false;
            case "CT-200103":
                // Shows the server-supplied message instead of a fixed text, with a single confirm
                // button.
                showNotice(ctx, "提示", message, "确认");
                return false;
        }

        return true;
    }
}

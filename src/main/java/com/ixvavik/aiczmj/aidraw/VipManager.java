/*
 * Refreshes the signed-in user's VIP state and coin balance from the rights endpoint and stores
 * them in CommonSetting and ChargeCounter. It then posts "refresh" events on RxBus so listeners
 * reload user info, VIP and export state. fetchUserRights checks login, network and a retry
 * counter before each request. After a payment ("payVip") it repeats the request until the
 * returned VIP end time differs from the stored one. requestTrial spends a trial through
 * CoinConsumer and stores the remaining trial count on UserManager.
 */
package com.ixvavik.aiczmj.aidraw;

import android.content.Context;

import com.ixvavik.aiczmj.api.ApiEndpoint;
import com.ixvavik.aiczmj.api.CoinConsumer;
import com.ixvavik.aiczmj.api.RequestHelper;
import com.ixvavik.aiczmj.api.callback.HttpCallback;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.listener.ChatApi;
import com.ixvavik.aiczmj.network.bean.UserRightsDataRsp;
import com.ixvavik.aiczmj.network.bean.UserRightsDatas;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;

public class VipManager implements ChatApi {

    private static VipManager instance;

    /**
     * Static and set by the constructor, so the context from the first getInstance call serves all
     * network checks and requests.
     */
    private static Context appContext;


    public  static synchronized VipManager getInstance(Context context) {
        if (instance == null) {
            instance = new VipManager(context);
        }
        return instance;
    }

    private VipManager(Context context) {
        appContext = context;
    }


    public void refreshVipStatus(final RequestCallback callback) {

        // Runs a plain refresh with no source and no status callback.
        fetchUserRights("", null);

    }

    /**
     * @param from 调用来源：payVip(支付后模式) 或其他
     */
    public void fetchUserRights(final String from, final VipStatusCallback vipStatusCallback) {
        // Posted before any check, so listeners reload user info even when the user is logged out
        // or offline.
        RxBus.get().post("refresh", new EditorState("userinfo"));
        //检查登录状态
        if (!UserManager.getInstance().isLoggedIn()) {
            // When logged out, the stored VIP state is cleared to status "-1" with an empty end
            // time; no callback is called.
            CommonSetting.instance().setVipEndTime("");
            CommonSetting.instance().setVipStatus("-1");
            RxBus.get().post("refresh", new EditorState("vip"));
            return;
        }
        // When offline, error 400 is reported and the stored state is left as it was.
        if (!Utils.isHasNet(appContext)) {
            if (vipStatusCallback != null) {
                vipStatusCallback.onError(400, "请检查网络");
            }
            return;

        }
        // The counter rises once per payVip retry that saw an unchanged end time. When it passes
        // 20, it is reset to 0 and this call stops without a request or a callback. Starting from
        // 0, that allows at most 21 back-to-back requests.
        if (CommonSetting.instance().getConsumeNums() > 20) {
            CommonSetting.instance().setConsumeNums(0);
            //表示大量消耗次数  并且没有获取到会员
            return;
        }


        RequestHelper.requestGeneral(appContext, ApiEndpoint.RIGHTS.getPath(), "10006", new HashMap<>(), new HttpCallback() {

            @Override
            public void onFailed(String message) {
                if (vipStatusCallback != null) {
                    vipStatusCallback.onError(400, StringUtil.isEmpty(message) ? "请求失败" : message);
                }
            }

            @Override
            public void onSuccess(String info) {

                // 解析用户权益数据
                UserRightsDataRsp userRightsDataRsp = GsonUtils.jsonToBean(info, UserRightsDataRsp.class);
                // A null response object and a missing data field are both reported as a failed
                // request.
                UserRightsDatas data = null;
                if (userRightsDataRsp != null) {
                    data = userRightsDataRsp.getData();
                }
                if (data == null) {
                    if (vipStatusCallback != null) {
                        vipStatusCallback.onError(400, "请求失败");
                    }
                    return;
                }
                // 更新充值次数
                if (data.getCoins() != null) {
                    // A null coin value leaves the current balance untouched.
                    ChargeCounter.getInstance().setChargeCount(data.getCoins());
                }
                //vip
                String vipEndTime = data.getVipendtime() != null ? data.getVipendtime() : "";
                // A missing status is stored as "-1", and a missing end time as an empty string.
                String vipStatus = data.getVipstatus() == null ? "-1" : String.valueOf(data.getVipstatus());
                if ("payVip".equals(from)) {
                    //payVip
                    String storedTime = CommonSetting.instance().getVipEndTime() != null ? CommonSetting.instance().getVipEndTime() : "";
                    // An end time equal to the stored one leads to an immediate new request with
                    // the same callback, which a later attempt answers, if any.
                    if (storedTime.equals(vipEndTime)) {
                        //没刷新，重试
                        CommonSetting.instance().setConsumeNums(CommonSetting.instance().getConsumeNums() + 1);
                        fetchUserRights("payVip", vipStatusCallback);
                        return;
                    }
                }
                applyVipStatus(vipStatusCallback, vipEndTime, vipStatus);
            }
        });


    }

    private void applyVipStatus(VipStatusCallback vipStatusCallback, String vipEndTime, String vipStatus) {
        // Clears UserManager's cache before the new values are written and the refresh events are
        // posted.
        UserManager.getInstance().clearCache();
        if (StringUtil.isEmpty(vipStatus)) {
            vipStatus = "-1";
        }
        CommonSetting.instance().setVipEndTime(vipEndTime);
        CommonSetting.instance().setVipStatus(vipStatus);
        RxBus.get().post("refresh", new EditorState("userinfo"));

        RxBus.get().post("refresh", new EditorState("vip"));
        RxBus.get().post("refresh", new EditorState("export"));

        // A VIP status of "1" also zeroes the "charge_num" preference.
        if (vipStatus.equals("1")) {
            SPUtils.put("charge_num", 0);
        }
        if (vipStatusCallback != null) {
            vipStatusCallback.onSuccess();
        }
    }


    public interface RequestCallback {
        void onFailed(String error);

        void onSuccess();
    }

    public interface VipStatusCallback {
        default void onError(int code, String msg) {
        }

        default void onSuccess() {
        }
    }

    public interface TrialCallback {
        void onSuccess2();

        void onFailure();
    }


    public void requestTrial(final TrialCallback callback, String businessType, String businessValue, String needpay) {

        // 检查登录状态
        if (!UserManager.getInstance().isLoggedIn()) {
            // A logged-out user gets neither a request nor a callback.
            return;
        }

        CoinConsumer coinConsumer = new CoinConsumer(this.appContext);
        coinConsumer.consumeCoins(new CoinConsumer.ResultCallback() {


            @Override
            public void onSuccess(String result) {

                if (callback != null) {
                    // The caller is told of success before the remaining trial count is parsed and
                    // stored.
                    callback.onSuccess2();
                }

                // The result must be decimal text; anything else makes parseInt throw after the
                // callback has already run.
                UserManager.getInstance().freeTrialCount = Integer.parseInt(result);
                RxBus.get().post("refresh", new EditorState("userinfo"));
                if (UserManager.getInstance().freeTrialCount > 0) {
                    // The toast shows only while trials remain; a count of 0 is silent.
                    VipManager.this.showToast("剩余试用次数" + UserManager.getInstance().freeTrialCount);
                }

            }

            @Override
            public void onFailed(String result) {
                RxBus.get().post("refresh", new EditorState("userinfo"));
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, businessType, businessValue, needpay);
    }
}

/*
 * Sends a login to the server and stores the reply, or clears the stored user on logout. The
 * singleton keeps only the application context. login turns a ParamsInfos into a parameter map,
 * adds the device id and sends command 10002. A reply whose data carries a non-empty userid is
 * copied into UserManager and saved. It then posts a "login" refresh event and asks VipManager for
 * the user's rights before the caller's callback runs. logout empties the same UserManager fields,
 * resets the VIP state in CommonSetting and posts a "userinfo" event.
 */
package com.ixvavik.aiczmj.aidraw;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.api.ApiEndpoint;
import com.ixvavik.aiczmj.api.RequestHelper;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.network.bean.ParamsInfos;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.Utils;
import com.hwangjr.rxbus.RxBus;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Logs a user in on the server (command 10002 on the base api) with a phone number or the
 * account of a third-party platform, keeps the answer in UserManager and tells the screens.
 */
public class LoginManager {

    private static LoginManager instance;
    private final Context context;

    private LoginManager(Context context) {
        this.context = context;
    }

    /**
     * The application context is taken from whatever context is passed, so a passed Activity is
     * not kept alive by the static instance; later calls ignore their argument.
     */
    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The phone number fills authtype's partner fields authname, telephone and name alike, with
     * authtype "telephone".
     */
    public void loginByPhone(String phone, LoginCallback callback) {
        ParamsInfos infos = new ParamsInfos();
        infos.authtype = "telephone";
        infos.authname = phone;
        infos.telephone = phone;
        infos.name = phone;
        login(infos, callback);
    }

    public void login(ParamsInfos paramsInfos, LoginCallback callback) {
        // Round-tripping the bean through JSON gives a map holding the bean's fields as Gson
        // serializes them, so deviceid can be added beside them.
        HashMap<String, Object> params = GsonUtils.buildGson().fromJson(GsonUtils.beanToJson(paramsInfos),
                new TypeToken<HashMap<String, Object>>() {
                }.getType());
        // Kept in a local so the same id is both sent with the request and stored as loginDeviceId
        // after a successful login.
        String deviceId = Utils.getDeviceId(context);
        params.put("deviceid", deviceId);
        RequestHelper.requestGeneral(context, ApiEndpoint.BASE_API.getPath(), "10002", params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // A body that is not JSON leaves data null, which the check below treats like a
                // missing user id.
                JSONObject data = null;
                try {
                    data = new JSONObject(result).optJSONObject("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without data or with an empty userid the stored user is left untouched and the
                // caller gets "登录失败".
                if (data == null || data.optString("userid").isEmpty()) {
                    callback.onFailed("登录失败");
                    return;
                }
                UserManager user = UserManager.getInstance();
                user.userId = data.optString("userid");
                user.sessionId = data.optString("sid");
                user.uid = data.optString("uid");
                user.unionId = data.optString("unionid");
                user.phone = data.optString("telephone");
                user.nickName = data.optString("nickname");
                user.displayName = data.optString("name");
                user.avatarUrl = data.optString("photo");
                // optInt yields 0 when the reply has no coins value.
                user.coins = data.optInt("coins");
                user.loginDeviceId = deviceId;
                // Persisted before the refresh event and the callback, so the login survives a
                // restart from this point on.
                user.save();
                RxBus.get().post("refresh", new EditorState("login"));
                // Rights are requested with an empty tag and no callback of their own.
                VipManager.getInstance(context).fetchUserRights("", null);
                callback.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                // The request's failure message is passed on unchanged.
                callback.onFailed(msg);
            }
        });
    }

    /**
     * Forgets the stored user and the VIP state.
     */
    public void logout() {
        // Each string field becomes empty and coins 0; freeTrialCount is not reset here.
        UserManager user = UserManager.getInstance();
        user.userId = "";
        user.sessionId = "";
        user.uid = "";
        user.unionId = "";
        user.phone = "";
        user.nickName = "";
        user.displayName = "";
        user.avatarUrl = "";
        user.loginDeviceId = "";
        user.coins = 0;
        user.save();
        // "-1" and an empty end time make CommonSetting report the user as not VIP.
        CommonSetting.instance().setVipStatus("-1");
        CommonSetting.instance().setVipEndTime("");
        RxBus.get().post("refresh", new EditorState("userinfo"));
    }

    /**
     * onFailed receives either the request's failure message or "登录失败" when the reply had no user
     * id.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailed(String event);
    }
}

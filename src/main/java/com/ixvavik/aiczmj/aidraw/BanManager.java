/*
 * Keeps a per-user ban record in Hawk storage: a HashMap from user id to BanInfo, saved under
 * banListKey. It also shows a warning dialog when a ban is recorded. The storage methods call
 * ensureHawkInit first, so Hawk is built with the stored context before any read or write;
 * getBanMap does not, so it relies on an earlier call having built Hawk. recordBanAndWarn reads
 * the map through getBanMap, raises that user's count and sets the state from GrayControl's ban
 * threshold. It then writes the record back through saveBanInfo and posts a "refresh" event on
 * RxBus. The id given to setUserId is held only in memory.
 */
package com.ixvavik.aiczmj.aidraw;

import android.app.Activity;
import android.content.Context;

import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.ui.dialog.BanWarningDialog;
import com.ixvavik.aiczmj.api.ApiClient2;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.manager.bean.BanInfo;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.baseutils.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BanManager {


    /**
     * Storage key for every Hawk read and write in this class; changing it leaves data saved under
     * the old key unreachable.
     */
    public static String banListKey = "banAccount";
    private static BanManager instance;
    /**
     * Static and reassigned to BaseApplication.getInstance() by every constructor call, so Hawk
     * setup, API calls and toasts all use that context.
     */
    private static Context context;
    private String userId = null;

    public BanManager() {
        context = BaseApplication.getInstance();
    }
    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static BanManager getInstance() {
        if (instance == null) {
            synchronized (BanManager.class) {
                if (instance == null) {
                    instance = new BanManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posts an empty body under code "1104". A status of "0" posts a "refresh" event carrying
     * EditorState("userinfo"); any other status toasts the server's descinfo text. A reply that
     * isn't valid JSON is only logged.
     */
    private void requestBanStatus() {
        String content = "";
        ApiClient2.postJson(context, "1104", content, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("status").equals("0")) {
                        RxBus.get().post("refresh", new EditorState("userinfo"));
                    } else {
                        ToastUtils.show(context, jsonObject.getString("descinfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.show(context, error);
            }
        });
    }


    /**
     * Reads straight from Hawk without calling ensureHawkInit; the result is null when nothing has
     * been saved under the key.
     */
    public HashMap<String, BanInfo> getBanMap() {
        HashMap<String, BanInfo> map = com.orhanobut.hawk.Hawk.get(banListKey);
        return map;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * True as soon as the key exists, even when the stored map is empty, for example after
     * removeBanInfo deleted its last user.
     */
    public boolean isBanEnabled() {
        ensureHawkInit();
        if (com.orhanobut.hawk.Hawk.contains(BanManager.banListKey)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts are kept as decimal strings: a first ban stores "1", and a stored "2" becomes "3". A
     * stored number that isn't numeric makes parseInt throw before anything is saved or shown.
     */
    public void recordBanAndWarn(Activity activity, String userid) {
        // 更新banMap
        HashMap<String, BanInfo> map = getBanMap();
        BanInfo info = null;
        if (map == null) {
            info = new BanInfo();
            info.userid = userid;
            info.number = "1";
        }else {
            info = map.get(userid);
            if (info == null) {
                info = new BanInfo();
                info.userid = userid;
                info.number = "1";
            } else {
                info.number = "" + (Integer.parseInt(info.number) + 1);
            }
        }
        // With a threshold of 3 from GrayControl, counts 1 and 2 give state "0", and count 3 or
        // more gives "1".
        if (Integer.parseInt(info.number) < GrayControl.getInstance().getBanNum()) {
            info.state = "0";

        }else {
            info.state = "1";
        }
        // Saved before posting, so a subscriber that reads the store on "refresh" already sees the
        // new count.
        saveBanInfo(userid, info);
        RxBus.get().post("refresh", new EditorState("userinfo"));
        // Dialog type 2 with the new count; it is built on the passed Activity, not the stored
        // application context, because a dialog needs an Activity window to show.
        BanWarningDialog dialog = new BanWarningDialog(activity);
        dialog.setType(2);
        dialog.setNumber(Integer.parseInt(info.number));
        dialog.show();

    }

    /**
     * Returns null when nothing is stored or when this user has no entry.
     */
    public BanInfo getBanInfo(String userid) {
        ensureHawkInit();
        if (com.orhanobut.hawk.Hawk.contains(BanManager.banListKey)){
            HashMap<String, BanInfo> map = com.orhanobut.hawk.Hawk.get(BanManager.banListKey);
            if (map.containsKey(userid)) {
                return map.get(userid);
            }
        }
        return null;
    }

    /**
     * True only when setUserId has stored an id that StringUtil.isEmpty does not treat as empty.
     */
    public boolean hasUserId() {
        if (StringUtil.isEmpty(getUserId())) {
            return false;
        }
        return true;
    }


    /**
     * Writes the map back only when the user was present; the key itself stays, even if the map
     * becomes empty.
     */
    public void removeBanInfo(String userid) {
        ensureHawkInit();
        if (com.orhanobut.hawk.Hawk.contains(BanManager.banListKey)){
            HashMap<String, BanInfo> map = com.orhanobut.hawk.Hawk.get(BanManager.banListKey);
            if (map.containsKey(userid)) {
                map.remove(userid);
                com.orhanobut.hawk.Hawk.put(BanManager.banListKey, map);
            }
        }
    }

    public void clearBanInfo() {
        ensureHawkInit();
        com.orhanobut.hawk.Hawk.i丨(BanManager.banListKey);
    }

    /**
     * The first save creates the map. Later saves read the whole map, replace any entry for this
     * id and write the whole map back.
     */
    public void saveBanInfo(String userid, BanInfo info) {
        ensureHawkInit();
        if (com.orhanobut.hawk.Hawk.contains(BanManager.banListKey)){
            HashMap<String, BanInfo> map = com.orhanobut.hawk.Hawk.get(BanManager.banListKey);
            map.put(userid, info);
            com.orhanobut.hawk.Hawk.put(BanManager.banListKey, map);
        }else {
            HashMap<String, BanInfo> map = new HashMap<>();
            map.put(userid, info);
            com.orhanobut.hawk.Hawk.put(BanManager.banListKey, map);
        }
    }



    /**
     * Builds Hawk once with MEDIUM encryption and logging turned off; after that, isBuilt() is
     * true and later calls do nothing.
     */
    public void ensureHawkInit() {
        if (!com.orhanobut.hawk.Hawk.isBuilt()) {
            com.orhanobut.hawk.Hawk.init(context).setEncryptionMethod(com.orhanobut.hawk.HawkBuilder.EncryptionMethod.MEDIUM)
                    .setStorage(com.orhanobut.hawk.HawkBuilder.IL丨L(context))
                    .setLogLevel(com.orhanobut.hawk.LogLevel.NONE)
                    .l丨();
        }
    }
}

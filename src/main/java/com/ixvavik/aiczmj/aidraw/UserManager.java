/*
 * Holds the logged-in user as public fields and mirrors them into SharedPreferences through
 * SPUtils under keys starting with "user_". The first getInstance call loads the stored values, so
 * a restart starts from the last saved login. Callers such as LoginManager set the fields and then
 * call save; nothing is written until save runs. isLogin only looks at userId, and the charge
 * count is stored apart from the user keys.
 */
package com.ixvavik.aiczmj.aidraw;

import android.text.TextUtils;

import com.ixvavik.aiczmj.utils.SPUtils;

/**
 * The logged-in user, kept in SharedPreferences so that a restart stays logged in.
 */
public class UserManager {

    private static final String KEY_PREFIX = "user_";

    private static UserManager instance;

    /**
     * userId is static, so there is one value for the class; load and save treat it like the
     * instance fields and isLogin reads it.
     */
    public static String userId = "";
    public String sessionId = "";
    public String unionId = "";
    public String uid = "";
    public String phone = "";
    public String nickName = "";
    public String displayName = "";
    public String avatarUrl = "";
    public String loginDeviceId = "";
    public int coins;
    public int freeTrialCount;

    private UserManager() {
    }

    /**
     * The load on creation means the first caller already sees the saved login, e.g. userId "" on
     * a fresh install.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
            instance.load();
        }
        return instance;
    }

    /**
     * Reloads the stored user, so userId is current.
     */
    public static void init() {
        // Unlike getInstance, this reads the stored values again even when the instance already
        // exists.
        getInstance().load();
    }

    public static UserManager getUserInfo() {
        return getInstance();
    }

    /**
     * A user counts as logged in while a user id is stored.
     */
    public boolean isLogin() {
        // Both null and "" count as logged out.
        return !TextUtils.isEmpty(userId);
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public int getCoins() {
        return coins;
    }

    /**
     * Stored under "charge_num", outside the "user_" keys, so save, load and logout leave it
     * alone.
     */
    public int getChargeCount() {
        return (int) SPUtils.get("charge_num", 0);
    }

    public void setChargeCount(int count) {
        SPUtils.put("charge_num", count);
    }

    /**
     * Drops the values held in memory and reads the stored ones again.
     */
    public void clearCache() {
        // Any field changed but not yet saved is overwritten by its stored value.
        load();
    }

    /**
     * Stores the fields the login has set; an empty user id logs out.
     */
    public void save() {
        // Each key is the prefix plus a suffix, e.g. userId goes to "user_id"; an empty value is
        // written like any other.
        SPUtils.put(KEY_PREFIX + "id", userId);
        SPUtils.put(KEY_PREFIX + "sid", sessionId);
        SPUtils.put(KEY_PREFIX + "unionid", unionId);
        SPUtils.put(KEY_PREFIX + "uid", uid);
        SPUtils.put(KEY_PREFIX + "phone", phone);
        SPUtils.put(KEY_PREFIX + "nickname", nickName);
        SPUtils.put(KEY_PREFIX + "displayname", displayName);
        SPUtils.put(KEY_PREFIX + "avatar", avatarUrl);
        SPUtils.put(KEY_PREFIX + "deviceid", loginDeviceId);
        SPUtils.put(KEY_PREFIX + "coins", coins);
        SPUtils.put(KEY_PREFIX + "trial", freeTrialCount);
    }

    private void load() {
        // Missing keys fall back to "" or 0, so a never-saved user loads as logged out with no
        // coins.
        userId = (String) SPUtils.get(KEY_PREFIX + "id", "");
        sessionId = (String) SPUtils.get(KEY_PREFIX + "sid", "");
        unionId = (String) SPUtils.get(KEY_PREFIX + "unionid", "");
        uid = (String) SPUtils.get(KEY_PREFIX + "uid", "");
        phone = (String) SPUtils.get(KEY_PREFIX + "phone", "");
        nickName = (String) SPUtils.get(KEY_PREFIX + "nickname", "");
        displayName = (String) SPUtils.get(KEY_PREFIX + "displayname", "");
        avatarUrl = (String) SPUtils.get(KEY_PREFIX + "avatar", "");
        loginDeviceId = (String) SPUtils.get(KEY_PREFIX + "deviceid", "");
        coins = (int) SPUtils.get(KEY_PREFIX + "coins", 0);
        freeTrialCount = (int) SPUtils.get(KEY_PREFIX + "trial", 0);
    }
}

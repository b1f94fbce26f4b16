package com.ixvavik.aiczmj.api;

import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.utils.GsonUtils;

import java.util.HashMap;

/**
 * Asks the server for the ban status of the logged-in user (command 1105). The answer lists
 * the users with their status, "0" meaning not banned.
 */
public class BanApi {

    public void fetchBanStatus(RequestCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userids", UserManager.getInstance().userId);
        ApiClient2.request(BaseApplication.getInstance(), "1105", GsonUtils.beanToJson(map), callback);
    }
}

package com.ixvavik.aiczmj.api.config;

import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.api.ChatService2;

import java.util.HashMap;
import java.util.Map;

/**
 * The parts every command request carries besides its own "param": the common fields, the
 * device and user "base", and the command name.
 */
public class RequestConfig {

    public static Map<String, Object> getCommonParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "andaiczmj");
        return map;
    }

    /**
     * The same fields as the chat requests' base, plus the session id of a logged-in user.
     */
    public static Map<String, Object> getBase() {
        Map<String, Object> base = new HashMap<>(ChatService2.getInstance().buildBaseParamMap());
        base.put("sid", UserManager.getInstance().isLogin() ? UserManager.getInstance().sessionId : "");
        return base;
    }

    /**
     * Commands are named by their code.
     */
    public static String getCmd(String c) {
        return c;
    }
}

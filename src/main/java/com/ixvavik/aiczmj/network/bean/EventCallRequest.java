package com.ixvavik.aiczmj.network.bean;

import java.util.HashMap;

/**
 * Body of a v9.2 call: the command, the base block and its parameters.
 */
public class EventCallRequest {
    private String cmd;
    private BaseInfo base = new BaseInfo();
    private HashMap<String, Object> param = new HashMap<>();

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public BaseInfo getBase() {
        return base;
    }

    public HashMap<String, Object> getParam() {
        return param;
    }

    /**
     * Device, user and app identifiers sent with every call.
     */
    public static class BaseInfo {
        public String userid;
        public String sid;
        public String deviceid;
        public String df;
        public String osid;
        public String lg;
        public String version;
        public String model;
        public String ua;
        public String oaid;
        public String unionid;
        public String adtrackerid;
        public String pid;
        public String installfrom;
        public String thirduid;
    }
}

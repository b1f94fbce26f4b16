package com.ixvavik.aiczmj.network.bean;

import java.util.Map;

/**
 * Request parameters. The same class serves as the envelope (cmd, base, param), as its base
 * block and as the login and chat parameters; unset fields stay null.
 */
public class ParamsInfos {
    public String cmd;
    public ParamsInfos base;
    public ParamsInfos param;
    public String sha1;
    public String userid;
    public String deviceid;
    public String timestamp;
    public String sid;
    public String osid;
    public String lg;
    public String df;
    public String version;
    public String ua;
    public String ap;
    public String pid;
    public String apiVersion;
    public String appId;
    public Boolean newFormat;
    public String installfrom;
    public String thirduid;
    public String plateform;
    public String platform;
    public String content;
    public String promptId;
    public Map<String, String> conditionsMap;
    public String conditions;
    public String authtype;
    public String authname;
    public String authpassword;
    public String authunionid;
    public String telephone;
    public String email;
    public String name;
    public String photo;
    public String sex;
    public String qq;
    public String weixin;
}

package com.ixvavik.aiczmj.network.bean;

/**
 * Outer status of an encrypted call; code "0" means success.
 */
public class CheckRsp {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

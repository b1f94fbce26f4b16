package com.ixvavik.aiczmj.network.bean;

/**
 * Inner result of a task call: the task id and the business code.
 */
public class TWData {
    private String realId;
    private String code;
    private String msg;

    public String getRealId() {
        return realId;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

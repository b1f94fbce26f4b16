package com.ixvavik.aiczmj.network.bean;

/**
 * The same response as CheckRsp, read for its data.
 */
public class TwRsp {
    private String msg;
    private TWData data;

    public String getMsg() {
        return msg;
    }

    public TWData getData() {
        return data;
    }
}

package com.ixvavik.aiczmj.network.bean;

/**
 * Response whose data is handed on as a string.
 */
public class NetBean {
    private String data;

    public String getData() {
        return data;
    }
}

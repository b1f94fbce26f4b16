/*
 * Holds the response message and a nested data block whose getter returns the authcode; getData is
 * null when no block was set.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * Answer of the SMS code request.
 */
public class SendAuthCodeRsp {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String authcode;

        public String getAuthcode() {
            return authcode;
        }
    }
}

package com.ixvavik.aiczmj.network.bean;

/**
 * Common response wrapper: code, msg and one data object.
 */
public class BaseNetBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

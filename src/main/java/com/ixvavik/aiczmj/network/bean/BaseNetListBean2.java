package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * Response wrapper whose data is a plain list.
 */
public class BaseNetListBean2<T> {
    private int code;
    private String msg;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}

package com.ixvavik.aiczmj.network.bean;

/**
 * Response wrapper whose data is one page: a record list with its URL prefix.
 */
public class BaseNetListBean<T> {
    private int code;
    private BaseDataResultBean<T> data;

    public int getCode() {
        return code;
    }

    public BaseDataResultBean<T> getData() {
        return data;
    }
}

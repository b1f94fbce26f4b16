package com.ixvavik.aiczmj.network.bean;

import java.util.ArrayList;

/**
 * Response wrapper whose data is a plain list.
 */
public class BaseNetListBean1<T> {
    private int code;
    private String msg;
    private ArrayList<T> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<T> getData() {
        return data;
    }
}

package com.ixvavik.aiczmj.network.bean;

import java.util.ArrayList;

/**
 * Response wrapper whose data is a plain list.
 */
public class BaseNetListBean1<T> {
    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }
}

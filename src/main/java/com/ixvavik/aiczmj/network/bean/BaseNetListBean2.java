package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * Response wrapper whose data is a plain list.
 */
public class BaseNetListBean2<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}

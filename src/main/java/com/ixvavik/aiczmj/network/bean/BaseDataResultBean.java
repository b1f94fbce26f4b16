package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * One page of records; relative URLs in the records start from prefixUrl.
 */
public class BaseDataResultBean<T> {
    private String prefixUrl;
    private List<T> record;

    public String getPrefixUrl() {
        return prefixUrl;
    }

    public List<T> getRecord() {
        return record;
    }
}

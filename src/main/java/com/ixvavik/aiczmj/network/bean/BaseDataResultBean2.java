package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * One page of records under "records".
 */
public class BaseDataResultBean2<T> {
    private List<T> records;

    public List<T> getRecords() {
        return records;
    }
}

/*
 * Usage history response: the records list sits inside the nested data object, read as
 * getData().getRecords().
 */
package com.ixvavik.aiczmj.network.bean;

import java.util.List;

public class UseHistoryRsp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Record> records;

        public List<Record> getRecords() {
            return records;
        }
    }
}

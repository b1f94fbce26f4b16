package com.ixvavik.aiczmj.network.bean;

/**
 * One points record; quantity is the amount added or spent.
 */
public class Record {
    private String desc;
    private String timeformat;
    private int quantity;

    public String getDesc() {
        return desc;
    }

    public String getTimeformat() {
        return timeformat;
    }

    public int getQuantity() {
        return quantity;
    }
}

package com.ixvavik.aiczmj.network.bean;

/**
 * A money-making strategy entry with its icon.
 */
public class MakeMoneyStrategyBean {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}

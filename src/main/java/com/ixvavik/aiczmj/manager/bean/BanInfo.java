package com.ixvavik.aiczmj.manager.bean;

/**
 * The local ban record of one user: how many warnings (number) and whether the ban is on
 * (state "1").
 */
public class BanInfo {
    public String userid;
    public String number;
    public String state;
}

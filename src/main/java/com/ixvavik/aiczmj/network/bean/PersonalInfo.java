package com.ixvavik.aiczmj.network.bean;

/**
 * One entry of the personal information record: what was collected and when.
 */
public class PersonalInfo {
    public String content;
    public String time;
    public String timestamp;
}

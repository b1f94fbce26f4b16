package com.ixvavik.aiczmj.network.bean;

/**
 * One event of a chat stream; data carries the flagged words when code is 417.
 */
public class ChatInfo {
    public int code;
    public String message;
    public IllegalBean data;
}

package com.ixvavik.aiczmj.network.bean;

/**
 * A stream event whose text is under chatInfo.
 */
public class StreamChatStrInfo {
    private String chatInfo;

    public String getChatInfo() {
        return chatInfo;
    }
}

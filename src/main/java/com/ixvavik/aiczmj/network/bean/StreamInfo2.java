/*
 * Holds one chat message as four mutable strings, role, content, thinkingContent and messageId,
 * each with a plain getter and setter. The setters store values as given, with no check that role
 * is one of the listed values.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * One chat message: role (user, assistant or error), its text and the model's thinking text.
 */
public class StreamInfo2 {
    private String role;
    private String content;
    private String thinkingContent;
    /**
     * messageId stays null until setMessageId is called.
     */
    private String messageId;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThinkingContent() {
        return thinkingContent;
    }

    public void setThinkingContent(String thinkingContent) {
        this.thinkingContent = thinkingContent;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}

/*
 * Holds a video task's name, cover URL and creation time text, with two flags read through getters
 * and no setters.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * A video work of the user with its state.
 */
public class RecordsVideoSecondCreationBean {
    private String taskName;
    private String coverUrl;
    private String createTime;
    /**
     * success and error are separate booleans, both false by default, so both can be false
     * together.
     */
    private boolean success;
    private boolean error;

    public String getTaskName() {
        return taskName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return error;
    }
}

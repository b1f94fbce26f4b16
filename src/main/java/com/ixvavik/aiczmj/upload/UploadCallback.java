package com.ixvavik.aiczmj.upload;

/**
 * Result of an upload: on success the message is "success" and url is where the file is served.
 */
public interface UploadCallback {
    void onUploadResult(boolean success, String message, String url);

    void onUploadProgress(float percent);
}

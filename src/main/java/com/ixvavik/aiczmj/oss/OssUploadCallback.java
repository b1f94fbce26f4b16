package com.ixvavik.aiczmj.oss;

/**
 * Result of an upload by object key: url is empty when it failed.
 */
public interface OssUploadCallback {
    void onResult(boolean success, String key, String url);

    void onProgress(float progress);
}

/*
 * Holds one process-wide set of upload settings, written by configure and read by OssUploader for
 * every upload.
 */
package com.ixvavik.aiczmj.upload;

import android.text.TextUtils;

/**
 * Object-store credentials handed out by the server at start (ApiClient3).
 */
public class OssConfig {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final OssConfig instance = new OssConfig();

    private String accessKeyId;
    private String accessKeySecret;
    private String endPoint;
    private String bucketName;
    private String rootDir;

    public static OssConfig getInstance() {
        return instance;
    }

    /**
     * Replaces all five values together; sharing the lock with isConfigured means that check never
     * sees a half-written set.
     */
    public synchronized void configure(String accessKeyId, String accessKeySecret, String endPoint, String bucketName, String rootDir) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endPoint = endPoint;
        this.bucketName = bucketName;
        this.rootDir = rootDir;
    }

    public synchronized boolean isConfigured() {
        // Any null or empty value counts as not configured, and OssUploader then reports a failure
        // without sending anything.
        return !TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret) && !TextUtils.isEmpty(endPoint)
                && !TextUtils.isEmpty(bucketName) && !TextUtils.isEmpty(rootDir);
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getRootDir() {
        return rootDir;
    }
}

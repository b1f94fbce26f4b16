/*
 * Wraps object storage settings in a nested data block: access key id and secret, endpoint, bucket
 * name and root directory, each read through a getter with no setter. getData returns null when no
 * data block was set.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * Object storage settings sent by the server.
 */
public class OssResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accessKeyId;
        private String accessKeySecret;
        private String endPoint;
        private String bucketName;
        private String rootDir;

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
}

package com.ixvavik.aiczmj.network.bean;

/**
 * Answer of the one-key login: the phone number of the device.
 */
public class OneKeyPhoneRsp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String telephone;

        public String getTelephone() {
            return telephone;
        }
    }
}

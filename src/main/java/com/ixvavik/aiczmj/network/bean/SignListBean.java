/*
 * The outer class has no fields; each saved signature is a DataDTO holding an image URL and a
 * checked flag.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * The user's saved signatures.
 */
public class SignListBean {

    public static class DataDTO {
        private String signatureUrl;
        private boolean checked;

        public String getSignatureUrl() {
            return signatureUrl;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}

/*
 * Pairs a button label with an image resource id, both fixed by the constructor and read back
 * through getters, with no setters.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * An extra function button: its label and icon.
 */
public class OriginalExtraInfo {
    private String extraText;
    private int imageResId;

    public OriginalExtraInfo(String extraText, int imageResId) {
        this.extraText = extraText;
        this.imageResId = imageResId;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getImageResId() {
        return imageResId;
    }
}

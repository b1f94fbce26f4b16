/*
 * Holds a font's code, names, font URL and preview URL, each read through a getter with no setter;
 * selected is the only field that can change, through setSelected.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * A downloadable font; previewUrl and fontUrl are relative to the list prefix.
 */
public class FontBean {
    private String code;
    private String name;
    private String fontName;
    private String fontUrl;
    private String previewUrl;
    /**
     * selected starts false, and this class does nothing to keep only one font selected at a time.
     */
    private boolean selected;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

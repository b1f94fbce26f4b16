package com.ixvavik.aiczmj.network.bean;

/**
 * A tool category tab with optional left and right badge images.
 */
public class ToolsTypeBean extends TextBean {
    private String idStr;
    private String name;
    private String pic_left;
    private String pic_right;

    public String getIdStr() {
        return idStr;
    }

    public String getName() {
        return name;
    }

    public String getPic_left() {
        return pic_left;
    }

    public String getPic_right() {
        return pic_right;
    }
}

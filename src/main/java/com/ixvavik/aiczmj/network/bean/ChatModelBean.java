/*
 * Holds a chat model's code, name, icon URL and tags, each read through a getter with no matching
 * setter; select is the only field with a setter, for marking the current pick.
 */
package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * A chat model the user can pick; plateCode identifies it.
 */
public class ChatModelBean {
    private String plateCode;
    private String plateName;
    private String iconUrl;
    private List<String> tags;
    private boolean select;

    public String getPlateCode() {
        return plateCode;
    }

    public String getPlateName() {
        return plateName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

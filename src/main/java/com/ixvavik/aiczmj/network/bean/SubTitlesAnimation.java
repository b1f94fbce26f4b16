/*
 * Holds a subtitle animation's id, selected flag, title and preview URL, all set once by the
 * constructor; there are getters but no setters, so a different selection needs a new instance.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * A subtitle animation with its preview image (png or gif).
 */
public class SubTitlesAnimation {
    private int id;
    private boolean selected;
    private String title;
    private String imgUrl;

    public SubTitlesAnimation(int id, boolean selected, String title, String imgUrl) {
        this.id = id;
        this.selected = selected;
        this.title = title;
        this.imgUrl = imgUrl;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}

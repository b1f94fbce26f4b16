/*
 * Holds one option row as public mutable fields, with twelve constructors that each set some
 * fields and leave the rest at their initial values. Unset fields keep Java defaults (0, false,
 * null), except imgId, fontInterval and lineInterval at -1 and alpha at 1. list and mTextBean let
 * rows nest, so an option can hold sub-options or another row.
 */
package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * One option row shared by many lists: ratios, tools, menus, colours and the text-on-image style.
 * Fields are public and set directly; imgId -1 and the -1 intervals mean "not set".
 */
public class TextBean {
    public int id;
    public String title;
    public String text;
    public String desc;
    /**
     * Stays -1 unless a constructor taking imgId sets it; for example new TextBean(2, "A", "B")
     * leaves imgId at -1.
     */
    public int imgId = -1;
    public int bgId;
    public String imgUrl;
    public String imgIdKey;
    public float radio;
    public String resolution;
    public boolean selected;
    public float time;
    public String ttfId;
    public List<TextBean> list;
    public float left;
    public float top;
    public float right;
    /**
     * alpha starts at 1 and no constructor changes it, so every row keeps 1 until the field is set
     * directly.
     */
    public float alpha = 1f;
    public float fontSize;
    public float fontInterval = -1;
    public float lineInterval = -1;
    public String colorStr;
    public String fontColorStr;
    public String fontPath;
    public TextBean mTextBean;

    public TextBean() {
    }

    public TextBean(String title) {
        this.title = title;
    }

    public TextBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public TextBean(int id, String title, String text) {
        this.id = id;
        this.title = title;
        this.text = text;
    }

    /**
     * (int, String, int) sets imgId, while (String, int, boolean) below puts title first and sets
     * selected; Java picks the overload by argument types, so argument order decides which field
     * gets filled.
     */
    public TextBean(int id, String title, int imgId) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
    }

    public TextBean(String title, int id, boolean selected) {
        this.title = title;
        this.id = id;
        this.selected = selected;
    }

    public TextBean(String title, String text, int id, int imgId) {
        this.title = title;
        this.text = text;
        this.id = id;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, String text, String desc) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.desc = desc;
    }

    /**
     * Differs from the (int, String, String, String) overload only in its last type: an int fills
     * imgId, a String fills desc.
     */
    public TextBean(int id, String title, String text, int imgId) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId, int bgId) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.bgId = bgId;
    }

    /**
     * radio and resolution are set only here; every other constructor leaves radio at 0 and
     * resolution null.
     */
    public TextBean(int id, String title, int imgId, float radio, String resolution) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.radio = radio;
        this.resolution = resolution;
    }

    /**
     * list stores the reference passed in, so later changes to the caller's list show up in this
     * row too.
     */
    public TextBean(int id, String title, String text, String desc, List<TextBean> list) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.desc = desc;
        this.list = list;
    }
}

package com.ixvavik.aiczmj.network.bean;

/**
 * A subtitle font: its id, shown name and font name.
 */
public class SubtitleFont {
    public String id;
    public String name;
    public String fontName;

    public SubtitleFont(String id, String name, String fontName) {
        this.id = id;
        this.name = name;
        this.fontName = fontName;
    }
}

/*
 * Holds a subtitle colour style as an icon, three colour strings for font, stroke and highlight, a
 * float stroke width and a selected flag, each with a setter. selected has a setter but no getter
 * in this class, so it is written here and not read back. Colour strings are stored exactly as
 * passed, with no format check.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * A subtitle colour style; colours are "#RRGGBB" strings.
 */
public class SubTitlesStyle {
    private String icon;
    private String fontColor;
    private String strokeColor;
    private String highlightingColor;
    private float strokeWidth;
    private boolean selected;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public String getHighlightingColor() {
        return highlightingColor;
    }

    public void setHighlightingColor(String highlightingColor) {
        this.highlightingColor = highlightingColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

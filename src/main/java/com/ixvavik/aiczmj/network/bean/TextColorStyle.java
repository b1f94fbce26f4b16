package com.ixvavik.aiczmj.network.bean;

/**
 * A text colour style: text colour, stroke colour, stroke width and preview icon.
 */
public class TextColorStyle {
    public String textColor;
    public String strokeColor;
    public float strokeWidth;
    public int icon;

    public TextColorStyle(String textColor, String strokeColor, float strokeWidth, int icon) {
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.icon = icon;
    }
}

/*
 * Holds a style example's id, prompt, style code, name, image and selected flag as public fields,
 * all set by one constructor.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * A drawing style example for the digital human.
 */
public class SzrAiCreateStyleExampleItem {
    public String id;
    public String prompt;
    public String styleCode;
    public String name;
    public String image;
    /**
     * selected is public, so a list can toggle it directly without a setter.
     */
    public boolean selected;

    public SzrAiCreateStyleExampleItem(String id, String prompt, String styleCode, String name, String image, boolean selected) {
        this.id = id;
        this.prompt = prompt;
        this.styleCode = styleCode;
        this.name = name;
        this.image = image;
        this.selected = selected;
    }
}

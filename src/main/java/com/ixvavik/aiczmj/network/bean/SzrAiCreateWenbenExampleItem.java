package com.ixvavik.aiczmj.network.bean;

/**
 * A prompt example for the digital human: title, prompt, style id and ratio.
 */
public class SzrAiCreateWenbenExampleItem {
    public String title;
    public String prompt;
    public String styleId;
    public String ratio;

    public SzrAiCreateWenbenExampleItem(String title, String prompt, String styleId, String ratio) {
        this.title = title;
        this.prompt = prompt;
        this.styleId = styleId;
        this.ratio = ratio;
    }
}

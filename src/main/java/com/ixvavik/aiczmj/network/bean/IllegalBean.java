package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * A sensitive-word result: the flagged texts, the verdict and the text that was produced.
 */
public class IllegalBean {
    private String result;
    private List<String> illegalTexts;
    public String outputContent;

    public String getResult() {
        return result;
    }

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }
}

package com.ixvavik.aiczmj.network.bean;

/**
 * A tool entry in the tool search; type -1 hides it from search results.
 */
public class ToolsBean extends TextBean {
    private String name;
    private String subName;
    public int type;

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }
}

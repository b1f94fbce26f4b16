package com.ixvavik.aiczmj.network.bean;

/**
 * A material type that saved materials can be filtered by.
 */
public class MaterialTypeBean {
    public String type;

    public MaterialTypeBean(String type) {
        this.type = type;
    }
}

package com.ixvavik.aiczmj.network.bean;

/**
 * An ID photo size: its label, pixel size text and size code.
 */
public class SizeItem {
    public int id;
    public String name;
    public String size;
    public String code;

    public SizeItem(int id, String name, String size, String code) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.code = code;
    }
}

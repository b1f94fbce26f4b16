/*
 * Response whose data is a list of categories; Category declares no fields.
 */
package com.ixvavik.aiczmj.network.bean.draw;

import java.util.List;

/**
 * ID photo categories.
 */
public class IDCardReplacementBean {
    private List<Category> data;

    public List<Category> getData() {
        return data;
    }

    public static class Category {
    }
}

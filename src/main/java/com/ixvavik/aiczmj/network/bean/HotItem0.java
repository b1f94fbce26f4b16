package com.ixvavik.aiczmj.network.bean;

/**
 * A hot case: title, cover image, author and the best income reported.
 */
public class HotItem0 {
    public String name;
    public String image;
    public String author;
    public String max_income;
}

package com.ixvavik.aiczmj.network.bean;

/**
 * A crop ratio with its icon; radio is width over height.
 */
public class Resolution2 {
    public String name;
    public String icon;
    public float radio;

    public Resolution2(String name, String icon, float radio) {
        this.name = name;
        this.icon = icon;
        this.radio = radio;
    }
}

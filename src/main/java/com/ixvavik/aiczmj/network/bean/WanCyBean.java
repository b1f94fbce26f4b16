/*
 * Holder with one empty nested type and no fields of its own.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * Creative examples.
 */
public class WanCyBean {

    public static class ItemChuangyiList {
    }
}

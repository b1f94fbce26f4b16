/*
 * Holds one VIP product as read from a response, exposed only through getters. Nothing here sets,
 * checks or converts its fields.
 */
package com.ixvavik.aiczmj.network.bean;

import java.io.Serializable;

/**
 * A VIP product; prices are decimal strings. Serializable, as the product list rides in fragment
 * arguments.
 */
public class VipProducts implements Serializable {
    private String productid;
    private String productname;
    private String title;
    private String realprice;
    /**
     * VipProductAdapter shows this instead of realprice when issubscribe is 1.
     */
    private String firstpromoteprice;
    private int quantity;
    private int duration;
    /**
     * Nullable, unlike quantity and duration; VipProductAdapter treats only 1 as a subscription,
     * so null and any other value fall back to realprice.
     */
    private Integer issubscribe;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getTitle() {
        return title;
    }

    public String getRealprice() {
        return realprice;
    }

    public String getFirstpromoteprice() {
        return firstpromoteprice;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getDuration() {
        return duration;
    }

    public Integer getIssubscribe() {
        return issubscribe;
    }
}

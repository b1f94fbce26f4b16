package com.ixvavik.aiczmj.network.bean;

/**
 * A coupon entry keyed by product in the VIP centre.
 */
public class CouponInfo {
}

package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * A coupon. end_time and endtime are both sent by the server and kept in step by the callers;
 * coupo holds the coupon list of a coupon response.
 */
public class CouponInfos {
    public String id;
    public String price;
    public String desc;
    public String start_time;
    public String end_time;
    public String endtime;
    public List<CouponInfos> coupo;
}

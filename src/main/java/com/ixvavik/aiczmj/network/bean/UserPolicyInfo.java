/*
 * Carries the user's video-duration figures and their reset time, each kept as a string and
 * exposed only through a getter. Nothing here parses, converts or checks them, so callers show
 * them as received.
 */
package com.ixvavik.aiczmj.network.bean;

/**
 * Remaining video durations of the user, already formatted for display.
 */
public class UserPolicyInfo {
    private String able_remain_video_duration;
    private String remainVipVideoDurationStr;
    private String remainOilVideoDurationStr;
    private String freeVideoDurationStr;
    /**
     * A string like the others; no date parsing is done on it here.
     */
    private String resetTime;

    public String getAble_remain_video_duration() {
        return able_remain_video_duration;
    }

    public String getRemainVipVideoDurationStr() {
        return remainVipVideoDurationStr;
    }

    public String getRemainOilVideoDurationStr() {
        return remainOilVideoDurationStr;
    }

    public String getFreeVideoDurationStr() {
        return freeVideoDurationStr;
    }

    public String getResetTime() {
        return resetTime;
    }
}

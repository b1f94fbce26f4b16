/*
 * Gives one shared object typed getters and setters over SPUtils keys, each getter supplying a
 * default when the key is absent. No field in this class caches a value, so every getter goes back
 * to SPUtils and reflects the latest setter. The casts rely on each key being stored with the type
 * its setter uses. The voice person name is the one value resolved through AnchorManager from the
 * stored id instead of read from a key.
 */
package com.ixvavik.aiczmj.utils;

import android.text.TextUtils;

import com.ixvavik.aiczmj.synthesis.AnchorManager;
import com.ixvavik.aiczmj.synthesis.AnchorVoice;

/**
 * Common settings (membership, subtitle style, voice anchor...), kept in SharedPreferences.
 */
public class CommonSetting {

    /**
     * Eager singleton; the private constructor leaves instance() as the only way in.
     */
    private static final CommonSetting INSTANCE = new CommonSetting();

    private CommonSetting() {
    }

    public static CommonSetting instance() {
        return INSTANCE;
    }

    /**
     * "1" VIP, "0" expired, "-1" or empty never subscribed.
     */
    public String getVipStatus() {
        // The cast assumes SPUtils.get returns a value of the default's type, here String.
        return (String) SPUtils.get("vip_status", "");
    }

    public void setVipStatus(String vipStatus) {
        SPUtils.put("vip_status", vipStatus);
    }

    public boolean isVip() {
        // Only the exact string "1" counts; "0", "-1", empty and anything else are not VIP.
        return TextUtils.equals("1", getVipStatus());
    }

    public String getVipEndTime() {
        return (String) SPUtils.get("vip_end_time", "");
    }

    public void setVipEndTime(String vipEndTime) {
        SPUtils.put("vip_end_time", vipEndTime);
    }

    public int getConsumeNums() {
        // 0 when nothing was stored.
        return (int) SPUtils.get("consume_nums", 0);
    }

    public void setConsumeNums(int nums) {
        SPUtils.put("consume_nums", nums);
    }

    public boolean getIsShowFeedBack() {
        return (boolean) SPUtils.get("is_show_feedback", false);
    }

    public void setIsShowFeedBack(boolean show) {
        SPUtils.put("is_show_feedback", show);
    }

    /**
     * The last day (yyyy-MM-dd) the daily reset ran.
     */
    public String getIsTodayFirst() {
        return (String) SPUtils.get("is_today_first", "");
    }

    public void setIsTodayFirst(String date) {
        SPUtils.put("is_today_first", date);
    }

    public String getIsRetainFirst() {
        // Defaults to "0", not empty, when never set.
        return (String) SPUtils.get("is_retain_first", "0");
    }

    public void setIsRetainFirst(String date) {
        SPUtils.put("is_retain_first", date);
    }

    public String getVoicePersonId() {
        return (String) SPUtils.get("voice_person_id", "");
    }

    public void setVoicePersonId(String id) {
        SPUtils.put("voice_person_id", id);
    }

    /**
     * Name of the chosen anchor, empty while its details are not loaded.
     */
    public String getVoicePersonName() {
        // Resolved on every call from the stored id, so it follows setVoicePersonId at once.
        AnchorVoice anchor = AnchorManager.getInstance().findAnchorById(getVoicePersonId());
        if (anchor == null || anchor.getAnchorDetail() == null) {
            return "";
        }
        // Relies on getAnchor() being non-null whenever the detail is present.
        return anchor.getAnchorDetail().getAnchor().getName();
    }

    public int getAnchorDetailVersion() {
        // Both version getters return 0 when no version was stored.
        return (int) SPUtils.get("anchor_detail_version", 0);
    }

    public void setAnchorDetailVersion(int version) {
        SPUtils.put("anchor_detail_version", version);
    }

    public int getAnchorTypeDetailVersion() {
        return (int) SPUtils.get("anchor_type_detail_version", 0);
    }

    public void setAnchorTypeDetailVersion(int version) {
        SPUtils.put("anchor_type_detail_version", version);
    }

    public boolean getIsSrt() {
        // Subtitles are on by default.
        return (boolean) SPUtils.get("is_srt", true);
    }

    public void setIsSrt(boolean isSrt) {
        SPUtils.put("is_srt", isSrt);
    }

    public int getSrtSize() {
        // Default subtitle size is 30.
        return (int) SPUtils.get("srt_size", 30);
    }

    public void setSrtSize(int size) {
        SPUtils.put("srt_size", size);
    }

    /**
     * Index of the subtitle font.
     */
    public int getSrtPosition() {
        return (int) SPUtils.get("srt_position", 0);
    }

    public void setSrtPosition(int position) {
        SPUtils.put("srt_position", position);
    }

    /**
     * Colours are kept as hex without "#".
     */
    public String getSrtColor() {
        // Example: pure red is stored as "FF0000"; the defaults give white text and highlight with
        // a black stroke.
        return (String) SPUtils.get("srt_color", "FFFFFF");
    }

    public void setSrtColor(String color) {
        SPUtils.put("srt_color", color);
    }

    public String getStrokeColor() {
        return (String) SPUtils.get("stroke_color", "000000");
    }

    public void setStrokeColor(String color) {
        SPUtils.put("stroke_color", color);
    }

    public String getHighlightingColor() {
        return (String) SPUtils.get("highlighting_color", "FFFFFF");
    }

    public void setHighlightingColor(String color) {
        SPUtils.put("highlighting_color", color);
    }

    /**
     * Index of the subtitle style.
     */
    public int getStrokePosition() {
        return (int) SPUtils.get("stroke_position", 0);
    }

    public void setStrokePosition(int position) {
        SPUtils.put("stroke_position", position);
    }

    /**
     * Id of the subtitle animation.
     */
    public int getSubTitlesAnim() {
        return (int) SPUtils.get("subtitles_anim", 0);
    }

    public void setSubTitlesAnim(int animId) {
        SPUtils.put("subtitles_anim", animId);
    }

    public void setVideoRadioPosition(int position) {
        SPUtils.put("video_radio_position", position);
    }
}

/*
 * Wraps an AnchorDetail and answers questions about its anchor (language, gender and type codes),
 * and also maps language codes to Chinese display names through a static method. Every instance
 * query reads through anchorDetail.getAnchor(), so the detail and its anchor must be set before
 * any query is called. Equality and hashing depend only on the wrapped detail. clone also replaces
 * the copied detail reference with the detail's own clone.
 */
package com.ixvavik.aiczmj.synthesis;

import logging.core.util.AppLogger;

import com.ixvavik.aiczmj.network.bean.AnchorDetail;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class AnchorVoice implements Cloneable {
    private static final String TAG = AnchorVoice.class.getSimpleName();
    public static final String PREFIX_XZS = "xzs_";
    public static final String PREFIX_YZS = "yzs_";
    public static final String PREFIX_BD = "bd_";
    public static final String PREFIX_ALS = "als_";
    public static final String PREFIX_SOFT = "soft_";
    public static final String PREFIX_TX = "tx_";
    public static final String PREFIX_SBC = "sbc_";
    public static final String PREFIX_AL = "al_";
    public static final String LANG_ZH = "ZH";//普通话
    public static final String LANG_EN = "EN";//英语
    public static final String LANG_ZH_EN = "ZH_EN";//中英双语
    public static final String LANG_ZH_XG = "ZH_XG";//（说话-粤语）
    public static final String LANG_JP = "JP";//（说话-日语）

    public static final String LANG_PUTONGHUA = "普通话";
    public static final String LANG_ZH_EN_BILINGUAL = "中英双语";
    public static final String LANG_ENGLISH = "英语";
    public static final String LANG_CANTONESE = "粤语";
    public static final String LANG_JAPANESE = "日语";
    private AnchorDetail anchorDetail;
    /**
     * Position of this voice. It is 0 unless the two-argument constructor or setIndex sets it, and
     * it takes no part in equals or hashCode.
     */
    private int index = 0;

    private static final String GENDER_MALE_CODE = "1";

    public AnchorVoice(AnchorDetail anchorDetail) {
        this.anchorDetail = anchorDetail;
    }

    public AnchorVoice(AnchorDetail anchorDetail, int index) {
        this.anchorDetail = anchorDetail;
        this.index = index;
    }

    /**
     * The code is upper-cased first, so "zh_en" also gives the bilingual name. Any code outside
     * the five LANG_ constants yields an empty string. lang must not be null, because toUpperCase
     * is called on it.
     */
    public static String getLanguageName(String lang) {
        String result = "";

        lang = lang.toUpperCase();

        if (LANG_ZH.equals(lang)) {
            return LANG_PUTONGHUA;
        }
        if (LANG_ZH_EN.equals(lang)) {
            return LANG_ZH_EN_BILINGUAL;
        }
        if (LANG_EN.equals(lang)) {
            return LANG_ENGLISH;
        }
        if (LANG_ZH_XG.equals(lang)) {
            return LANG_CANTONESE;
        }
        if (LANG_JP.equals(lang)) {
            return LANG_JAPANESE;
        }
        return result;
    }

    /**
     * Only an exact "EN", in any case, counts, so a bilingual "ZH_EN" anchor returns false.
     */
    public boolean isEnglish() {
        String lang = anchorDetail.getAnchor().getLg()
                .toUpperCase();
        if (lang.equals(LANG_EN)) {
            return true;
        }

        return false;
    }

    /**
     * The gender must equal "1" exactly; a null gender gives false.
     */
    public boolean isMale() {
        return GENDER_MALE_CODE.equals(anchorDetail.getAnchor().getGender());
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    // 判断逗号分隔的 type 中是否含有 "9"
    public boolean isType9() {
        // Whole tokens are compared after splitting on commas: "1,9" gives true, but "19" and "1,
        // 9" give false. A null type throws inside the try, which logs it and returns false.
        List<String> type = null;
        try {
            type = Arrays.asList(anchorDetail.getAnchor().getType().split(","));
            return type.contains("9");
        } catch (Exception e) {
            AppLogger.log("type is null");
            return false;
        }


    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies index and the detail reference, and the next line swaps in a clone of
        // the detail. If cloning throws, the stack trace is printed and null is returned.
        AnchorVoice result = null;
        try {
            result = (AnchorVoice) super.clone();
            result.setAnchorDetail((AnchorDetail) (result.getAnchorDetail().clone()));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AnchorVoice anchorVoice = (AnchorVoice) obj;
        // Two voices wrapping equal details are equal even when their indexes differ.
        return anchorDetail.equals(anchorVoice.anchorDetail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(anchorDetail);
    }

    public AnchorDetail getAnchorDetail() {
        return anchorDetail;
    }

    /**
     * Unlike isType9, this compares the whole type string, so "6,9" returns false.
     */
    public boolean isType6() {
        return "6".equals(anchorDetail.getAnchor().getType());
    }

    public void setAnchorDetail(AnchorDetail anchorDetail) {
        this.anchorDetail = anchorDetail;
    }
}

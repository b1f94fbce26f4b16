/*
 * Defines string keys, plus four int constants split into two groups with the same values. The
 * class only holds constants and has no behavior.
 */
package com.ixvavik.aiczmj.editor;

public class EventKeys {



    public static final String IS_REAL_LOGIN = "is_real_login";
    public static final String LOGIN = "login";
    public static final String ANCHOR = "anchor";
    public static final String BT_SZR = "bt_szr";
    public static final String USERINFO = "userinfo";
    public static final String VIP = "vip";
    public static final String REFRESH_VIP = "refreshVip";
    public static final String COIN = "coin";
    public static final String SIGN = "sign";
    /**
     * The stored value is spelled "sign_add_succsee", which differs from the constant name. Any
     * code that matches a literal string instead of this constant must use that exact spelling.
     */
    public static final String SIGN_ADD_SUCCESS = "sign_add_succsee";
    public static final String SIGN_SUCCESS = "sign_success";
    public static final String EXTRACT_OK = "extract_ok";
    public static final String INIT_SDCARD = "init_sdcard";
    /**
     * Some values are upper-case and others lower-case. String keys compare case-sensitively, so
     * "REFRESH_SZR_LIST_FIRST" and "refresh_szr_list_first" would be two different keys.
     */
    public static final String REFRESH_SZR_LIST_FIRST = "REFRESH_SZR_LIST_FIRST";
    public static final String LOGIN_COMPLETE = "login_complete";
    public static final String REFUSE_XIEYI = "refuse_xieyi";
    public static final String AGREE_XIEYI = "agree_xieyi";
    public static final String CAMERA_SYSC = "camera_sysc";
    public static final String SHOW_PIC = "show_pic";
    /**
     * REFRESH_SZR_LIST_MY holds "REFRESH_SZR_LIST_MY". REFRESH_MY_SZR_LIST below holds
     * "refresh_my_szr_list". They are distinct keys despite their similar names.
     */
    public static final String REFRESH_SZR_LIST_MY = "REFRESH_SZR_LIST_MY";
    public static final String REFRESH_SZR_LIST_MY_MORE_DATA = "REFRESH_SZR_LIST_MY_MORE_DATA";

    public static final String SRT = "srt";
    public static final String FM_SZR = "fm_szr";
    public static final String SRT_SZR = "srt_szr";

    public static final String CYWF = "cywf";

    public static final String FROM = "from";

    public static final String REFRESH_WORK_LIST = "REFRESH_WORK_LIST";
    public static final String DELETE_WORK_LIST = "DELETE_WORK_LIST";
    public static final String SHOW_VIDEO = "show_video";

    public static final String COUPON_GET = "coupon_get";

    public static final String COUPON_OVER = "coupon_over";
    public static final String COUPON_PAY = "coupon_pay";
    /**
     * Holds "music", the same string as TabKeys.MUSIC, so where both share one channel their
     * values cannot be told apart.
     */
    public static final String MUSIC = "music";
    public static final String VIDEO_CREATIVE = "videoCreative";
    /**
     * STATUS_ONE and KIND_ONE both equal 1, and STATUS_TWO and KIND_TWO both equal 2. A bare int
     * cannot show which group it came from, so the reader must know that from context.
     */
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;

    public static final String EDIT_TEXT = "EDIT_TEXT";
    public static final String COLLECT_DATA = "COLLECT_DATA";
    public static final String ANCHOR_COLLECT_DATA = "ANCHOR_COLLECT_DATA";
    public static final String ANCHOR_SELECT_DATA = "ANCHOR_SELECT_DATA";
    public static final String SETTING_POSITION = "SETTING_POSITION";
    public static final String SCROLL_BOTTOM = "SCROLL_BOTTOM";
    public static final String HIDE_LOGINING = "hide_logining";
    /**
     * The value is "logining" without an "is_" prefix, unlike IS_REAL_LOGIN, whose value keeps it.
     * Match on the value, not on the constant name.
     */
    public static final String IS_LOGINING = "logining";
    public static final String REFRESH_LIST = "REFRESH_LIST";
    public static final String UPDATE_AUDIO = "update_audio";
    public static final String TEXT_CHANGE = "textChange";
    public static final String HOME_INDEX = "HOME_INDEX";
    public static final String DRAW_INDEX = "DRAW_INDEX";
    public static final String RENAME_MY_SZR_LIST = "RENAME_MY_SZR_LIST";
    public static final String DELETE_MY_SZR_LIST = "DELETE_MY_SZR_LIST";
    public static final String REFRESH_MY_SZR_LIST = "refresh_my_szr_list";
    public static final String REFRESH_SZR_LIST_TAB = "REFRESH_SZR_LIST_TAB";
    public static final String REFRESH_WENAN_AICZ_SZR = "REFRESH_WENAN_AICZ_SZR";

    public static final String PAY_VIP_SUCCESS = "pay_vip_success";
    public static final String PAY_REAL_SUCCESS = "pay_real_success";
    public static final String PAY_CHAR_SUCCESS = "pay_char_success";
    public static final String PAY_VIP_CANCEL = "pay_vip_cancel";
    public static final String PAY_EXPORT_SUCCESS = "pay_export_success";
    public static final String VIDEO_SET_RESELECT = "VIDEO_SET_RESELECT";
    public static final String EXPORT = "export";

    public static final String TXT_INPUT = "txtInput";

    public static final String FINISH = "finish";
    public static final String COVER = "COVER";
    public static final String VIDEO_BACKDROP = "VIDEO_BACKDROP";

    public static final String CREATE_PREVIEW_IMAGE = "CREATE_PREVIEW_IMAGE";

    /**
     * Camel-case value "PaintingSettings", unlike the upper or snake-case style of its neighbours.
     */
    public static final String PAINTING_SETTINGS = "PaintingSettings";

    public static final String DRAW_DESC_GENERATOR = "draw_desc_generator";


}

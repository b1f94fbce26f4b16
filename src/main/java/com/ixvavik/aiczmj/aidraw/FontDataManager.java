/*
 * Caches two lists fetched from the server in memory, the font list and the subtitle style list,
 * and stores font choices as strings through SPUtils. A list is requested once and then served
 * from its field, but only when a callback is given. With no callback, fetchFontList still
 * requests and stores the list, while fetchSubtitleStyles requests but stores nothing. Each
 * preference setter writes prefix plus suffix, and its getter reads the same key. When nothing is
 * stored, the getter falls back to an empty string, a default font name or the code "10001".
 */
package com.ixvavik.aiczmj.aidraw;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.api.ApiClient2;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.callback.ResultCallback;
import com.ixvavik.aiczmj.network.bean.BaseNetListBean;
import com.ixvavik.aiczmj.network.bean.BaseNetListBean1;
import com.ixvavik.aiczmj.network.bean.FontBean;
import com.ixvavik.aiczmj.network.bean.SubTitlesStyle;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontDataManager {
    
    /**
     * Null until the first fetch parses a reply; after that it is replaced only when fetchFontList
     * runs with a null callback.
     */
    private BaseNetListBean<FontBean> fontList = null;

    /**
     * ---------------------------------------字体列表----------------------------------------
     */
    public static String spKeyPrefix = "DataManager";
    /**
     * The prefixes must stay distinct: getSzrName reads "DataManagerSzr_name" and getTitleName
     * reads "DataManagerSzrTitle_name". Renaming either one loses the values saved under the old
     * keys.
     */
    public static String titleKeyPrefix = "DataManagerSzrTitle";
    public static String szrKeyPrefix = "DataManagerSzr";


    /**
     * Set only when a reply parses to a non-null list and a callback was passed.
     */
    private ArrayList<SubTitlesStyle> subtitleStyles;
    private static FontDataManager instance;

    private FontDataManager() {
        
    }

    /**
     * Lazily creates the single instance; the check inside the lock stops two racing threads from
     * both constructing one.
     */
    public static FontDataManager getInstance() {
        if (instance == null) {
            synchronized (FontDataManager.class) {
                if (instance == null) {
                    instance = new FontDataManager();
                }
            }
        }
        return instance;
    }
    
    
    /**
     * On a cache hit the callback runs synchronously and no request is sent. Otherwise code "1077"
     * is posted with pageNo 1 and pageSize 999, so a single page carries the list. Only onSuccess
     * is overridden, so a failed request never reaches the callback.
     */
    public void fetchFontList(Context context, ResultCallback<BaseNetListBean<FontBean>> callback) {
        if (callback != null) {
            if (fontList != null && fontList != null) {
                callback.onSuccess(fontList);
                return;
            }
        }
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("pageNo", 1);
        requestParams.put("pageSize", 999);
        ApiClient2.postParams(context, "1077", requestParams, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                // Overwrites the cache even when parsing yields null; the next call then finds no
                // cache and requests again.
                fontList = GsonUtils.buildGson().fromJson(data, new TypeToken<BaseNetListBean<FontBean>>() {
                }.getType());
                if (callback != null) {
                    callback.onSuccess(fontList);
                }
            }
        });
    }
    
    /**
     * MARK:- 水印相关配置
     */
    /**
     * MARK:- 水印名称
     */
    public void setMarkName(String markName) {
        // getMarkName returns an empty string until this setter has run.
        SPUtils.put(spKeyPrefix + "_MarkName", markName);
    }

    public String getMarkName() {
        return (String) SPUtils.get(spKeyPrefix + "_MarkName", "");
    }


    /**
     * 字体名字， 字体编码
     */
    public void setName(String name) {
        SPUtils.put(spKeyPrefix + "_name", name);
    }

    public String getName() {
        return (String) SPUtils.get(spKeyPrefix + "_name", "");
    }

    /**
     * Name and code use separate keys, so a caller that changes the font has to set both to keep
     * them matching.
     */
    public void setFontName(String name) {
        SPUtils.put(spKeyPrefix + "_fontName", name);
    }

    public String getFontName() {
        return (String) SPUtils.get(spKeyPrefix + "_fontName", "宋体");
    }

    public void setFontCode(String fontCode) {
        SPUtils.put(spKeyPrefix + "_fontCode", fontCode);
    }

    /**
     * "10001" is also the fallback code for the mark, szr and title settings.
     */
    public String getFontCode() {
        return (String) SPUtils.get(spKeyPrefix + "_fontCode", "10001");
    }

    /**
     * 水印名字， 水印编码
     */
    public void setFontMarkName(String name) {
        // The mark settings have keys of their own, so they don't follow changes to the main font.
        SPUtils.put(spKeyPrefix + "_FontMarkName", name);
    }

    public String getFontMarkName() {
        return (String) SPUtils.get(spKeyPrefix + "_FontMarkName", "宋体");
    }

    public void setFontMarkCode(String fontCode) {
        SPUtils.put(spKeyPrefix + "_FontMarkCode", fontCode);
    }

    public String getFontMarkCode() {
        return (String) SPUtils.get(spKeyPrefix + "_FontMarkCode", "10001");
    }


    /**
     * 字说字
     */


    public void setSzrName(String name) {
        SPUtils.put(szrKeyPrefix + "_name", name);
    }

    /**
     * Unlike getName, which falls back to an empty string, every szr getter falls back to the same
     * default font name.
     */
    public String getSzrName() {
        return (String) SPUtils.get(szrKeyPrefix + "_name", "宋体");
    }

    public void setSzrFontName(String name) {
        SPUtils.put(szrKeyPrefix + "_fontName", name);
    }

    public String getSzrFontName() {
        return (String) SPUtils.get(szrKeyPrefix + "_fontName", "宋体");
    }

    public void setSzrFontCode(String fontCode) {
        SPUtils.put(szrKeyPrefix + "_fontCode", fontCode);
    }

    public String getSzrFontCode() {
        return (String) SPUtils.get(szrKeyPrefix + "_fontCode", "10001");
    }
    
    
    /**
     * MARK:- 字幕页面
     */
    public void fetchSubtitleStyles(Context context, ResultCallback<List<SubTitlesStyle>> callback) {
        // A cache hit returns synchronously. Otherwise the map {"content": "videoAddSubtitles"} is
        // sent as JSON under code "1197", and the reply's data list is cached. When no callback
        // was passed nothing is stored, so the next call that has a callback requests again.
        if (callback != null) {
            if (subtitleStyles != null) {
                callback.onSuccess(subtitleStyles);
                return;
            }
        }
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("content", "videoAddSubtitles");
        ApiClient2.postJson(context, "1197", GsonUtils.beanToJson(requestParams), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                BaseNetListBean1<SubTitlesStyle> list = (BaseNetListBean1<SubTitlesStyle>) GsonUtils.buildGson().fromJson(data, new TypeToken<BaseNetListBean1<SubTitlesStyle>>() {
                }.getType());
                // A null parse skips both the caching and the callback, so the caller gets no
                // reply.
                if (list != null) {
                    if (callback != null) {
                        subtitleStyles = list.getData();
                        callback.onSuccess(subtitleStyles);
                    }
                }
            }
        });
    }

    /**
     * 字说字 title相关配置
     */

    public void setTitleName(String name) {
        SPUtils.put(titleKeyPrefix + "_name", name);
    }

    /**
     * The title keys use the same suffixes and defaults as the szr set, but under titleKeyPrefix.
     */
    public String getTitleName() {
        return (String) SPUtils.get(titleKeyPrefix + "_name", "宋体");
    }

    public void setTitleFontName(String name) {
        SPUtils.put(titleKeyPrefix + "_fontName", name);
    }

    public String getTitleFontName() {
        return (String) SPUtils.get(titleKeyPrefix + "_fontName", "宋体");
    }

    public void setTitleFontCode(String fontCode) {
        SPUtils.put(titleKeyPrefix + "_fontCode", fontCode);
    }

    public String getTitleFontCode() {
        return (String) SPUtils.get(titleKeyPrefix + "_fontCode", "10001");
    }
    
}

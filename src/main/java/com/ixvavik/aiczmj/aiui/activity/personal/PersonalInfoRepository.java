package com.ixvavik.aiczmj.aiui.activity.personal;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.network.bean.PersonalInfo;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal information the app has collected, one list per key, kept as JSON in SP.
 */
public class PersonalInfoRepository {

    /**
     * Texts copied to the clipboard.
     */
    public static final String KEY = "personal_info_clipboard";
    /**
     * Device ids (oaid) read.
     */
    public static final String PERSONAL_INFO_KEY = "personal_info_oaid";

    private static final PersonalInfoRepository instance = new PersonalInfoRepository();

    public static PersonalInfoRepository getInstance() {
        return instance;
    }

    /**
     * Never null; callers may add to it and save it back.
     */
    public List<PersonalInfo> getList(String key) {
        String json = (String) SPUtils.get(key, "");
        if (StringUtil.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<PersonalInfo> list = GsonUtils.buildGson().fromJson(json, new TypeToken<ArrayList<PersonalInfo>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void saveList(String key, List<PersonalInfo> list) {
        SPUtils.put(key, GsonUtils.beanToJson(list));
    }
}

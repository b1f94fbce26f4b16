package com.ixvavik.aiczmj.aidraw.chat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.network.bean.ChatModelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat models the user can pick, one per name in GrayControl's model list. A model's plate code
 * is its name.
 */
public class ChatModelManager {

    private static volatile ChatModelManager instance;

    private ChatModelManager() {
    }

    public static ChatModelManager getInstance() {
        if (instance == null) {
            synchronized (ChatModelManager.class) {
                if (instance == null) {
                    instance = new ChatModelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Built fresh on each call, so selection flags set by one dialog do not leak into the next.
     * Blank names are skipped.
     */
    public List<ChatModelBean> getChatModels() {
        JsonArray array = new JsonArray();
        for (String name : GrayControl.getInstance().getModelList()) {
            String plate = name.trim();
            if (plate.isEmpty()) {
                continue;
            }
            JsonObject model = new JsonObject();
            model.addProperty("plateCode", plate);
            model.addProperty("plateName", plate);
            model.add("tags", new JsonArray());
            array.add(model);
        }
        List<ChatModelBean> models =
            new Gson().fromJson(array, new TypeToken<List<ChatModelBean>>() {}.getType());
        return models != null ? models : new ArrayList<>();
    }
}

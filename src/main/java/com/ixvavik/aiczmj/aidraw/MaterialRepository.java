package com.ixvavik.aiczmj.aidraw;

import android.os.Handler;
import android.os.Looper;

import com.ixvavik.aiczmj.db.DBManager;
import com.ixvavik.aiczmj.network.bean.DBMaterialBean;
import com.ixvavik.aiczmj.network.bean.MaterialTypeBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the saved materials of the MaterialBean table in memory. The list follows the table
 * through its LiveData, observed on the main thread, so it is filled shortly after first use.
 */
public class MaterialRepository {
    private static MaterialRepository instance;
    private final List<DBMaterialBean> materials = new ArrayList<>();

    private MaterialRepository() {
        new Handler(Looper.getMainLooper()).post(() ->
                DBManager.getMaterialDao().getAll().observeForever(list -> {
                    materials.clear();
                    if (list != null) {
                        materials.addAll(list);
                    }
                }));
    }

    public static synchronized MaterialRepository getInstance() {
        if (instance == null) {
            instance = new MaterialRepository();
        }
        return instance;
    }

    public List<DBMaterialBean> getAllMaterials() {
        return materials;
    }

    /**
     * The distinct types of the saved materials, in the order they first appear.
     */
    public List<MaterialTypeBean> getMaterialTypes() {
        Set<String> types = new LinkedHashSet<>();
        for (DBMaterialBean material : materials) {
            if (material.getType() != null) {
                types.add(material.getType());
            }
        }
        List<MaterialTypeBean> list = new ArrayList<>();
        for (String type : types) {
            list.add(new MaterialTypeBean(type));
        }
        return list;
    }
}

/*
 * Lazily creates one shared holder of the DBManager instance. The context from the first
 * getInstance call is the one used, and later contexts are ignored.
 */
package com.ixvavik.aiczmj.aidraw;

import android.content.Context;

import com.ixvavik.aiczmj.db.DBManager;

public class SettingsManager {
    private static SettingsManager instance;
    DBManager database;

    public SettingsManager(Context context) {
        this.database = DBManager.getInstance(context);
    }

    public synchronized static SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }
}

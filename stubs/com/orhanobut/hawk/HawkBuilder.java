// Stand-in for Hawk 1.x's HawkBuilder: picks the storage and builds Hawk.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

public class HawkBuilder {
    /** Values are kept as plain JSON here, whatever the method. */
    public enum EncryptionMethod {
        HIGHEST, MEDIUM, NO_ENCRYPTION
    }

    private final Context context;
    private Storage storage;

    HawkBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public HawkBuilder setEncryptionMethod(EncryptionMethod method) {
        return this;
    }

    public HawkBuilder setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }

    /**
     * The level is ignored and nothing is logged in this stub, unlike Hawk, which logs at FULL.
     */
    public HawkBuilder setLogLevel(LogLevel logLevel) {
        return this;
    }

    public void build() {
        Hawk.storage = storage != null ? storage : newSqliteStorage(context);
    }

    /** build */
    public void l丨() {
        build();
    }

    /** The stand-in's storage is SharedPreferences (file "Hawk2"). */
    public static Storage newSqliteStorage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Hawk2", Context.MODE_PRIVATE);
        return new Storage() {
            @Override
            public void put(String key, String value) {
                prefs.edit().putString(key, value).apply();
            }

            @Override
            public String get(String key) {
                return prefs.getString(key, null);
            }

            @Override
            public boolean contains(String key) {
                return prefs.contains(key);
            }

            @Override
            public void delete(String key) {
                prefs.edit().remove(key).apply();
            }
        };
    }

    /** newSqliteStorage */
    public static Storage IL丨L(Context context) {
        return newSqliteStorage(context);
    }
}

// Stand-in for Hawk 1.x: typed key-value storage; each value is kept as JSON with the class names
// needed to read it back (element, key and value classes of lists, sets and maps).
package com.orhanobut.hawk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Hawk {
    static Storage storage;
    private static final Gson GSON = new Gson();

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    public static boolean isBuilt() {
        return storage != null;
    }

    /** A null value removes the key. */
    public static <T> boolean put(String key, T value) {
        Storage store = storage();
        if (value == null) {
            store.delete(key);
            return true;
        }
        String meta;
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            Map.Entry<?, ?> first = map.isEmpty() ? null : map.entrySet().iterator().next();
            meta = "M|" + className(first == null ? null : first.getKey()) + "|" + className(first == null ? null : first.getValue());
        } else if (value instanceof List || value instanceof Set) {
            Collection<?> collection = (Collection<?>) value;
            meta = (value instanceof List ? "L|" : "S|") + className(collection.isEmpty() ? null : collection.iterator().next());
        } else {
            meta = "O|" + value.getClass().getName();
        }
        // This stub stores the encoded value as plain text, unlike Hawk, which encrypts what it
        // stores.
        store.put(key, meta + "@" + GSON.toJson(value));
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        String raw = storage().get(key);
        if (raw == null) {
            return null;
        }
        int at = raw.indexOf('@');
        String[] meta = raw.substring(0, at).split("\\|");
        String json = raw.substring(at + 1);
        try {
            Type type;
            switch (meta[0]) {
                case "M":
                    type = TypeToken.getParameterized(HashMap.class, Class.forName(meta[1]), Class.forName(meta[2])).getType();
                    break;
                case "L":
                    type = TypeToken.getParameterized(ArrayList.class, Class.forName(meta[1])).getType();
                    break;
                case "S":
                    type = TypeToken.getParameterized(HashSet.class, Class.forName(meta[1])).getType();
                    break;
                default:
                    type = Class.forName(meta[1]);
                    break;
            }
            return (T) GSON.fromJson(json, type);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static boolean contains(String key) {
        return storage().contains(key);
    }

    /** remove */
    public static boolean i丨(String key) {
        storage().delete(key);
        return true;
    }

    private static String className(Object o) {
        return o == null ? Object.class.getName() : o.getClass().getName();
    }

    private static Storage storage() {
        if (storage == null) {
            throw new IllegalStateException("Hawk is not built. Call Hawk.init(context)...build() first");
        }
        return storage;
    }
}

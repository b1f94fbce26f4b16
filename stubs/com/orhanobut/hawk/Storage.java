// Stand-in for Hawk 1.x's Storage: where the encoded values are kept.
package com.orhanobut.hawk;

public interface Storage {
    void put(String key, String value);

    String get(String key);

    boolean contains(String key);

    void delete(String key);
}

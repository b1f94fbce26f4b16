/*
 * Listener whose eight hooks all default to no-ops, so implementers override only what they use.
 * The hooks carry parameter info, int key arrays, a toggle flag and names, and mark open, close,
 * reset and cancel events.
 */
package com.ixvavik.aiczmj.callback;

import com.ixvavik.aiczmj.network.bean.ParamsInfos;

import java.util.List;

/**
 * 参数监听接口
 */
public interface ParamsListener {
    default void onParams(ParamsInfos params) {}
    default void onIndexes(int[] keys) {}
    default void onToggle(boolean result) {}
    default void onOpen() {}
    default void onClose() {}
    default void onNames(List<String> names) {}
    default void onReset() {}
    default void cancel() {}
}

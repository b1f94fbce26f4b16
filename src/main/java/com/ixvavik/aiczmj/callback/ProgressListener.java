/*
 * Four abstract progress hooks: position against a maximum, duration with a buffered amount,
 * per-index selection flags, and two rates.
 */
package com.ixvavik.aiczmj.callback;

import java.util.HashMap;

/**
 * 进度监听接口
 */
public interface ProgressListener {
    void onPositionChanged(int current, int max);

    void onRangeChanged(int duration, int buffered);

    void onSelectionChanged(HashMap<Integer, Boolean> data);

    void onSizeChanged(int codeRate, int audioRate);
}

package com.ixvavik.aiczmj.aidraw;

/**
 * The phase label shown on a work card while a task of no known status is still processing.
 */
public final class GenerationPhase {
    public static final String CURRENT_PHASE_NAME = "处理中...";
}

package com.ixvavik.aiczmj.network.bean

/**
 * A watermark position choice: the label shown and the position key (1 to 4).
 */
data class SettingMarkPosItem(
    val value: String,
    val key: String
)

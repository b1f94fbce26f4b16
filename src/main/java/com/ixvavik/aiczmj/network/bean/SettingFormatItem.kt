package com.ixvavik.aiczmj.network.bean

/**
 * An export format choice: the label shown and the format key ("" for the default).
 */
data class SettingFormatItem(
    val value: String,
    val key: String
)

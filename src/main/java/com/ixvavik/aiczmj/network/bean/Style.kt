package com.ixvavik.aiczmj.network.bean

/**
 * One poster style choice; an "add" entry shows the add icon instead of url.
 */
data class Style(
    var title: String? = null,
    var url: String? = null,
    var isAdd: Boolean = false,
    var selected: Boolean? = false
)

package com.ixvavik.aiczmj.network.bean

/**
 * A row of the subtitle-removal line grid: type 1 is a section title, type 2 a line (bean).
 */
data class VideoRemoveGridItem(
    val type: Int,
    val title: String? = null,
    val text: String? = null,
    val bean: RouteStatusesBean? = null,
    val isPrice: Boolean = false,
    var isSelected: Boolean = false
)

package com.ixvavik.aiczmj.network.bean

/**
 * A subtitle-removal line: its name, the status text shown and whether it is busy.
 */
data class RouteStatusesBean(
    val name: String? = null,
    val statusStr: String? = null,
    val isBusy: Boolean = false
)

package com.ixvavik.aiczmj.aiui.aicomic.fragment

/**
 * One parsed page of materials; total is 0 when the server sends none.
 */
data class MaterialPageData(
    val items: List<MaterialResourceItem> = emptyList(),
    val total: Int = 0
)

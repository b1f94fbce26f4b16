package com.ixvavik.aiczmj.aiui.aicomic.fragment

/**
 * One resource library card (1351 / 1352 list entry).
 */
data class ResourceLibraryItem(
    val id: String,
    val name: String,
    val coverUrl: String,
    var isCollected: Boolean
)

/**
 * One parsed page of the resource library; total is 0 when the server sends none.
 */
data class ResourceLibraryPageData(
    val list: List<ResourceLibraryItem> = emptyList(),
    val total: Int = 0
)

/**
 * A gender filter; value is what the list request sends as "gender".
 */
data class ResourceGenderItem(
    val title: String,
    val value: Int,
    val iconRes: Int
)

/**
 * A category filter; typeId is what the list request sends as "typeid".
 */
data class ResourceTabItem(
    val typeId: String,
    val title: String
)

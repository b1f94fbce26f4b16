package com.ixvavik.aiczmj.network.bean

/**
 * Answer of 1303: one page of examples and the total count.
 */
data class ComicListResponse(
    var data: ComicListData? = null
)

data class ComicListData(
    var list: List<ComicListDataItem>? = null,
    var total: Int? = null
)

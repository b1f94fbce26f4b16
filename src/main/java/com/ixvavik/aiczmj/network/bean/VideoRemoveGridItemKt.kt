/*
 * Flattens single- and multi-subtitle route lists into one grid list. Type 1 rows are section
 * headers and type 2 rows each wrap one route bean.
 */
package com.ixvavik.aiczmj.network.bean

/**
 * 从 Bean List 转成 Grid Data 的工厂方法
 */
fun buildData(
    singleList: List<RouteStatusesBean>,
    multiList: List<RouteStatusesBean>
): List<VideoRemoveGridItem> {

    val list = mutableListOf<VideoRemoveGridItem>()

    // An empty list adds no header, so an empty section never appears.
    if (singleList.isNotEmpty()) {
        list += VideoRemoveGridItem(type = 1, title = "单字幕区线路：")
        list += singleList.map {
            VideoRemoveGridItem(
                type = 2,
                text = it.name,
                bean = it,
                isPrice = false
            )
        }
    }

    if (multiList.isNotEmpty()) {
        list += VideoRemoveGridItem(type = 1, title = "多字幕区线路：")
        // Only multi-subtitle routes are marked isPrice true.
        list += multiList.map {
            VideoRemoveGridItem(
                type = 2,
                text = it.name,
                bean = it,
                isPrice = true
            )
        }
    }

    return list
}

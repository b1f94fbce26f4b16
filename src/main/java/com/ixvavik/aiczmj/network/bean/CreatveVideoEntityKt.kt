/*
 * Groups items by each type's childtypeid, keeping the order of the types. An item lands under
 * every type whose id appears in its comma-separated childtypeid list. A null argument yields
 * null.
 */
package com.ixvavik.aiczmj.network.bean

fun classifyData(
    types: List<PhotoSingingDataItemType>?,
    items: List<PhotoSingingDataItem>?
): Map<String, List<PhotoSingingDataItem>>? {
    if (types == null || items == null) return null

    // LinkedHashMap 保证插入顺序
    val result = LinkedHashMap<String, List<PhotoSingingDataItem>>()

    for (type in types) {
        val typeId = type.childtypeid.orEmpty()
        val filtered = items.filter {
            it.childtypeid?.split(",")?.contains(typeId) == true
        }
        // A repeated type id overwrites the earlier entry.
        result[typeId] = filtered
    }

    return result
}

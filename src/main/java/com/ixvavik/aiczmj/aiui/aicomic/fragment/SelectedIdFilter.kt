/*
 * Predicate that matches items whose id equals selectedId; a null selectedId matches only items
 * whose id is null.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

/**
 * 过滤选中的ID-过滤器 Filter
 */
internal class SelectedIdFilter(
    private val selectedId: String?
) : Function1<ResourceLibraryItem, Boolean> {

    override fun invoke(item: ResourceLibraryItem): Boolean {
        return item.id == selectedId
    }

}

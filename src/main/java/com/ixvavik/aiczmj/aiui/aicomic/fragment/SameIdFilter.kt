/*
 * Predicate that matches items whose id equals the id of the target item given at construction.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

/**
 * 过滤相同的ID-过滤器 Filter
 */
internal class SameIdFilter(
    private val target: ResourceLibraryItem
) : Function1<ResourceLibraryItem, Boolean> {

    override fun invoke(item: ResourceLibraryItem): Boolean {
        return item.id == target.id
    }

}

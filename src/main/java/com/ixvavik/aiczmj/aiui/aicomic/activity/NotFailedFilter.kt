/*
 * Predicate that keeps every asset whose status is anything other than 3; for example, status 4
 * passes.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.network.bean.ComicAsset

/**
 * 筛选状态不为 3 的资产
 */
object NotFailedFilter : (ComicAsset) -> Boolean {
    override fun invoke(asset: ComicAsset): Boolean = asset.status != 3
}

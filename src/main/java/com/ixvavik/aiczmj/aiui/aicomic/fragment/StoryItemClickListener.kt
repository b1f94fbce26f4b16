/*
 * Click listener that captures one picker tab's state when it is built and, on every click, passes
 * all of it plus the clicked view to AiComicStoryVideoTabFragment.onPickerTabClickedFor.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AiComicAdapter
import com.ixvavik.aiczmj.network.bean.ComicAsset
import kotlin.jvm.internal.Ref

/**
 * 点击监听器，交给 AiComicStoryVideoTabFragment 处理 OnClick
 */
class StoryItemClickListener(
    val indexRef: Ref.IntRef,
    val position: Int,
    val titleView: TextView,
    val selectedId: Int?,
    val tabFragment: AiComicStoryVideoTabFragment,
    val selectionMap: LinkedHashMap<String?, String?>,
    val itemList: List<ResourceLibraryItem?>,
    val adapter: AiComicAdapter,
    val countView: TextView,
    val recyclerView: RecyclerView,
    val asset: ComicAsset?
) : View.OnClickListener {

    override fun onClick(v: View) {
        // indexRef is a mutable holder, so any index the handler writes into it is seen by every
        // other holder of the same IntRef.
        AiComicStoryVideoTabFragment.onPickerTabClickedFor(indexRef, position, titleView, selectedId, tabFragment, selectionMap, itemList, adapter, countView, recyclerView, asset, v);
    }

}

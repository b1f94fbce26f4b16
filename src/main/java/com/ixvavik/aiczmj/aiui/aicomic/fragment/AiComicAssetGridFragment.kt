/*
 * Shows one tab's asset cards in a spaced two-column grid, built from a fixed in-memory list, with
 * a delete confirmation on each card. newInstance stores the tab label in the arguments,
 * onViewCreated sets up the RecyclerView, and onLazyLoad later reads the tab, picks the items and
 * attaches the adapter. onLazyLoad must run after onViewCreated, since it writes to rvList.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.helper.DialogHelper
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AssetGridAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AssetGridItem
import com.ixvavik.aiczmj.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.hjq.toast.Iu4e28IL11

/**
 * Two-column asset grid for one tab; the "全部" tab shows all items, other tabs only the first two.
 */
class AiComicAssetGridFragment : LazyLoadFragment() {

    /**
     * Set in onViewCreated; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var rvList: RecyclerView

    companion object {
        private const val ARG_TAB = "arg_tab"
        fun newInstance(tab: String): AiComicAssetGridFragment = AiComicAssetGridFragment().apply {
            arguments = Bundle().apply { putString(ARG_TAB, tab) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ai_comic_library_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvList = view.findViewById(R.id.rv_list)
        rvList.layoutManager = GridLayoutManager(requireContext(), 2)
        // Adds the spacing only if the RecyclerView has no decoration yet, so the offsets are not
        // applied twice. Pixel sizes are dp times density: at density 3, the 8dp spacing becomes
        // 24px and the 10dp top gap becomes 30px.
        if (rvList.itemDecorationCount == 0) {
            rvList.addItemDecoration(
                GridSpacingItemDecoration(
                    spanCount = 2,
                    spacing = (8 * resources.displayMetrics.density).toInt(),
                    includeEdge = true,
                    topSpacing = (10 * resources.displayMetrics.density).toInt()
                )
            )
        }
    }

    override fun onLazyLoad() {
        // A missing tab argument becomes the empty string, which is not 全部, so only two items
        // show.
        val tab = arguments?.getString(ARG_TAB) ?: ""
        val data = listOf(
            AssetGridItem(name = "异世大陆-第12集", createTime = "2026.12.23"),
            AssetGridItem(name = "异世大陆-第12集", createTime = "2026.12.23"),
            AssetGridItem(name = "异世大陆-第12集", createTime = "2026.12.23"),
            AssetGridItem(name = "异世大陆-第12集", createTime = "2026.12.23")
        )
        val showData = if (tab != "全部") data.take(2) else data
        rvList.adapter = AssetGridAdapter(showData, canDelete = true, onDeleteClick = { item ->
            activity?.let {
                DialogHelper.showConfirmDialog(
                    it,
                    "提示",
                    "删除文件会连同角色、道具、场景、视频素材一起删除!",
                    "确认删除",
                    "暂不删除",
                    listener = { Iu4e28IL11.iiI1("删除：${item.name}") }
                )
            }
        })
    }
}

/*
 * Shows one tab's list of music items in a RecyclerView, pulling data from whichever parent
 * fragment or activity implements Callback and forwarding adapter actions back to it. The host
 * drives it through onVisibleToUser, updateKeyword and notifyDataChanged. The list is first built
 * only on onVisibleToUser, and after that the other two rebuild it. Each rebuild asks the callback
 * for items for the stored tab index and keyword, shows an empty label when none come back, and
 * scrolls the selected item into view. Lifecycle and visibility events are also reported to
 * FragmentTrackHelper.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.FragmentTrackHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AiComicBgmAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AiComicBgmAdapter.BgmUiItem

class AiComicBgmListFragment : Fragment() {

    /**
     * Host contract: provideItems returns the list for a tab and keyword, and the other four
     * receive the adapter's per-item actions.
     */
    interface Callback {
        fun provideItems(tabIndex: Int, keyword: String): List<BgmUiItem>
        fun onSelectItem(uiItem: BgmUiItem)
        fun onPlayItem(uiItem: BgmUiItem)
        fun onToggleFavorite(uiItem: BgmUiItem)
        fun onUseItem(uiItem: BgmUiItem)
    }

    private var callback: Callback? = null
    private var tabIndex: Int = 0
    private var keyword: String = ""
    /**
     * Stays false until the first onVisibleToUser, so updateKeyword and notifyDataChanged build
     * nothing before the tab has been shown.
     */
    private var loaded: Boolean = false

    private lateinit var rvMusic: RecyclerView
    private lateinit var tvEmpty: TextView
    /**
     * The lambdas read callback at click time, so they follow the current host and do nothing
     * after onDetach clears it.
     */
    private val adapter: AiComicBgmAdapter by lazy {
        AiComicBgmAdapter(
            onSelected = { item -> callback?.onSelectItem(item) },
            onPlay = { item -> callback?.onPlayItem(item) },
            onFavorite = { item -> callback?.onToggleFavorite(item) },
            onUse = { item -> callback?.onUseItem(item) }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes priority over the activity when both implement Callback. With
        // neither, callback stays null and every refresh shows an empty list.
        callback = when {
            parentFragment is Callback -> parentFragment as Callback
            activity is Callback -> activity as Callback
            else -> null
        }
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to tab 0.
        tabIndex = arguments?.getInt(ARG_TAB_INDEX, 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_comic_bgm_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvMusic = view.findViewById(R.id.rv_music)
        tvEmpty = view.findViewById(R.id.tv_empty)
        rvMusic.layoutManager = LinearLayoutManager(requireContext())
        rvMusic.adapter = adapter
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    fun onVisibleToUser() {
        if (!loaded) {
            loaded = true
            refreshList()
        }
    }

    /**
     * The keyword is stored even before loading, so a keyword set early is applied when
     * onVisibleToUser first builds the list.
     */
    fun updateKeyword(newKeyword: String) {
        keyword = newKeyword
        if (loaded) {
            refreshList()
        }
    }

    fun notifyDataChanged() {
        if (loaded) {
            refreshList()
        }
    }

    private fun refreshList() {
        // A null callback yields an empty list, so the empty label still shows instead of the
        // update being skipped.
        val items = callback?.provideItems(tabIndex, keyword).orEmpty()
        adapter.submitList(items)
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        scrollToSelectedItem(items)
    }

    private fun scrollToSelectedItem(items: List<BgmUiItem>) {
        // Only the first item flagged isSelected counts, and when none is flagged the scroll
        // position is left alone.
        val targetIndex = items.indexOfFirst { it.isSelected }
        if (targetIndex < 0) {
            return
        }
        // Posted so the visible range is read after the new list is laid out. For example, with
        // rows 0 to 7 visible and target 12, row 12 is scrolled to the top, while target 5 leaves
        // the list where it is.
        rvMusic.post {
            val layoutManager = rvMusic.layoutManager as? LinearLayoutManager ?: return@post
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            if (targetIndex < firstVisible || targetIndex > lastVisible) {
                layoutManager.scrollToPositionWithOffset(targetIndex, 0)
            }
        }
    }

    companion object {
        private const val ARG_TAB_INDEX = "arg_tab_index"

        /**
         * The tab index goes into arguments so it survives recreation of the fragment, and
         * onCreate reads it back.
         */
        fun newInstance(tabIndex: Int): AiComicBgmListFragment {
            return AiComicBgmListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TAB_INDEX, tabIndex)
                }
            }
        }
    }
}

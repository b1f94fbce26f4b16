/*
 * Hosts a search box above a three-page pager of material lists, each page built with a belong
 * type, placeholder image, tab title and search hint. The view is inflated once and kept in
 * rootView, so initView wires listeners and the adapter only the first time. Typing is debounced
 * before the trimmed keyword goes to every page, while a search key sends it at once. Changing
 * page restyles the tab headers, swaps the hint and resends the current keyword to the page now
 * shown.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.fragment.BaseFragment

class AiComicMaterialFragment : BaseFragment() {

    /**
     * Evaluated once, on first access; index i is pager position i, which the tag lookup and every
     * pageFragments[position] call rely on.
     */
    private val pageFragments: List<AiComicMaterialTypeFragment> by lazy {
        listOf(
            AiComicMaterialTypeFragment.newInstance(
                belongType = 1,
                placeholderRes = R.mipmap.ic_role_def,
                tabTitle = "角色",
                searchHint = "输入角色关键词",
            ),
            AiComicMaterialTypeFragment.newInstance(
                belongType = 2,
                placeholderRes = R.mipmap.ic_draw_banner_1,
                tabTitle = "场景",
                searchHint = "输入场景关键词",
            ),
            AiComicMaterialTypeFragment.newInstance(
                belongType = 3,
                placeholderRes = R.mipmap.ic_ai_comic_prop_sample,
                tabTitle = "道具",
                searchHint = "输入道具关键词",
            )
        ).mapIndexed { index, page ->
            // After a restore the pager shows the pages it saved, tagged "f" + position, not new ones.
            childFragmentManager.findFragmentByTag("f$index") as? AiComicMaterialTypeFragment ?: page
        }
    }

    private var rootView: View? = null
    private lateinit var searchInput: EditText
    private lateinit var viewPager: ViewPager2
    private lateinit var typeTabTexts: List<TextView>
    private lateinit var typeTabIndicators: List<View>
    private val searchHandler = Handler(Looper.getMainLooper())
    /**
     * Only the latest scheduled dispatch, kept so a newer keystroke or onDestroyView can cancel
     * it.
     */
    private var pendingSearchRunnable: Runnable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A reused view must first leave its old parent, since adding a view that already has a
        // parent throws.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ai_comic_material, container, false)
            initView(rootView!!)
        } else {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        }
        return rootView!!
    }

    private fun initView(view: View) {
        setupImmersionBar(view.findViewById(R.id.status_bar_view))
        searchInput = view.findViewById(R.id.et_search)
        viewPager = view.findViewById(R.id.vp_material_content)
        typeTabTexts = listOf(
            view.findViewById(R.id.tv_tab_role),
            view.findViewById(R.id.tv_tab_scene),
            view.findViewById(R.id.tv_tab_prop),
            view.findViewById(R.id.tv_tab_other)
        )
        typeTabIndicators = listOf(
            view.findViewById(R.id.indicator_role),
            view.findViewById(R.id.indicator_scene),
            view.findViewById(R.id.indicator_prop),
            view.findViewById(R.id.indicator_other)
        )
        view.findViewById<View>(R.id.tab_role).setOnClickListener {
            selectTypePage(0)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<View>(R.id.tab_scene).setOnClickListener {
            selectTypePage(1)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<View>(R.id.tab_prop).setOnClickListener {
            selectTypePage(2)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<View>(R.id.tab_other).setOnClickListener {
            selectTypePage(3)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        // These must follow the findViewById assignments above because their listeners use
        // searchInput and viewPager; page 0's tab and hint are then set directly.
        setupSearch()
        setupViewPager()
        updateTypeTabUi(0)
        updateSearchHint(0)
    }

    private fun setupViewPager() {
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pageFragments.size

            override fun createFragment(position: Int): Fragment = pageFragments[position]
        }
        // Keeps one page on each side alive, so from position 1 all three pages stay created.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Tab styling, hint and keyword all come from here, so selectTypePage only changes the
            // item and relies on this callback.
            override fun onPageSelected(position: Int) {
                updateTypeTabUi(position)
                updateSearchHint(position)
                // 页面切换时，将当前搜索词同步给即将展示的页面。
                pageFragments[position].updateSearchKeyword(searchInput.text?.toString().orEmpty().trim())
            }
        })
    }

    private fun updateSearchHint(position: Int) {
        // 切换分类时同步搜索提示文案。
        searchInput.hint = pageFragments[position].getSearchHint()
    }

    private fun setupSearch() {
        // event is null for plain IME actions; a hardware Enter counts only on ACTION_DOWN, so its
        // ACTION_UP does not dispatch a second time.
        searchInput.setOnEditorActionListener { _, actionId, event ->
            val isEnterKey = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || isEnterKey) {
                dispatchSearchKeyword(true)
                true
            } else {
                false
            }
        }

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change restarts the 450 ms wait, so typing "cat" quickly sends one keyword,
                // "cat", after the last key.
                dispatchSearchKeyword(false)
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    /**
     * The keyword is read when the runnable runs, not when it is made, so a delayed run sends the
     * latest trimmed text; blank input sends an empty string to every page.
     */
    private fun dispatchSearchKeyword(immediate: Boolean) {
        pendingSearchRunnable?.let { searchHandler.removeCallbacks(it) }
        val runnable = Runnable {
            val keyword = searchInput.text?.toString().orEmpty().trim()
            pageFragments.forEach { it.updateSearchKeyword(keyword) }
        }
        pendingSearchRunnable = runnable
        if (immediate) {
            runnable.run()
        } else {
            searchHandler.postDelayed(runnable, SEARCH_DEBOUNCE_MS)
        }
    }

    private fun selectTypePage(position: Int) {
        if (viewPager.currentItem != position) {
            // false jumps straight to the page without the scroll animation.
            viewPager.setCurrentItem(position, false)
        }
    }

    private fun updateTypeTabUi(selectedIndex: Int) {
        // For selectedIndex 1 the scene header gets the primary color, size 19, fake bold and a
        // visible indicator; the others get the secondary color, size 18 and no bold.
        typeTabTexts.forEachIndexed { index, textView ->
            val selected = index == selectedIndex
            textView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (selected) R.color.ai_comic_home_blue_primary else R.color.ai_comic_home_blue_secondary
                )
            )
            textView.textSize = if (selected) 19f else 18f
            textView.paint.isFakeBoldText = selected
            // INVISIBLE rather than GONE keeps each indicator's space so the headers do not shift.
            typeTabIndicators[index].visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    fun setPagerSwipeEnabled(enabled: Boolean) {
        // The guard lets callers toggle swiping before the view exists; such an early call is
        // dropped, not remembered.
        if (::viewPager.isInitialized) viewPager.isUserInputEnabled = enabled
    }

    override fun onDestroyView() {
        // Keeps a queued dispatch from running after the view is torn down.
        pendingSearchRunnable?.let { searchHandler.removeCallbacks(it) }
        super.onDestroyView()
    }

    companion object {
        /**
         * Milliseconds between the last text change and the keyword dispatch.
         */
        private const val SEARCH_DEBOUNCE_MS = 450L
    }
}

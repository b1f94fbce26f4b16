/*
 * Builds a two-page resource screen whose content and labels come from values that each subclass
 * supplies. initView binds the views and creates a library fragment at index 0 and a favorites
 * fragment at index 1 from those values, then hands them to a ViewPager2. Tab clicks only move the
 * pager, and the page-change callback then redraws the tab highlight, so swipes and clicks follow
 * the same path. As the fragments' Host, the activity relays a favorite change reported by one
 * page to the other page fragments.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicResourceLibraryPageFragment

/**
 * 资源库页面共用的基类 Activity：资源库与收藏两个分页。
 */
abstract class AiComicResourceLibraryBaseActivity : BaseActivity(), AiComicResourceLibraryPageFragment.Host {
    protected abstract val belongType: Int
    protected abstract val showSearchBar: Boolean
    protected abstract val pageTitle: String
    protected abstract val favoriteTabTitle: String
    protected abstract val showGenderFilters: Boolean
    protected abstract val placeholderRes: Int
    protected abstract val defaultSearchHint: String

    private lateinit var tvTitle: TextView
    private lateinit var modeLibraryTab: View
    private lateinit var modeFavoriteTab: View
    private lateinit var modeLibrarySelectedBg: ImageView
    private lateinit var modeFavoriteSelectedBg: ImageView
    private lateinit var tvModeLibrary: TextView
    private lateinit var tvModeFavorite: TextView
    private lateinit var viewPager: ViewPager2
    /**
     * Holds the library page at index 0 and the favorites page at index 1; the tab handlers and
     * the page-change callback rely on this order.
     */
    private lateinit var pageFragments: List<AiComicResourceLibraryPageFragment>

    override fun getLayoutId(): Int = R.layout.activity_ai_comic_resource_library

    override fun initView() {
        initStatusBarFor(findViewById(R.id.status_bar_view))
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        tvTitle = findViewById(R.id.tv_title)
        modeLibraryTab = findViewById(R.id.mode_library_tab)
        modeFavoriteTab = findViewById(R.id.mode_favorite_tab)
        modeLibrarySelectedBg = findViewById(R.id.mode_library_selected_bg)
        modeFavoriteSelectedBg = findViewById(R.id.mode_favorite_selected_bg)
        tvModeLibrary = findViewById(R.id.tv_mode_library)
        tvModeFavorite = findViewById(R.id.tv_mode_favorite)
        viewPager = findViewById(R.id.vp_resource_pages)

        tvTitle.text = pageTitle
        tvModeLibrary.text = pageTitle
        tvModeFavorite.text = favoriteTabTitle

        // Both pages share the same subclass settings and differ only in the favorite-mode flag.
        pageFragments = listOf(
            createPageFragment(false),
            createPageFragment(true)
        )
        viewPager.adapter = object : FragmentStateAdapter(this) {
            // Returns the prebuilt instance from pageFragments instead of creating a new one, so
            // the pager shows exactly the fragments built above.
            override fun createFragment(position: Int): Fragment = pageFragments[position]
            override fun getItemCount(): Int = pageFragments.size
        }
        // With two pages, a limit of 1 keeps the page that is not shown attached as well, so a
        // favorite change can reach it through the fragment manager.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Position 1 is the favorites page, so any other position draws the library tab as
                // selected.
                updateModeUi(position == 1)
            }
        })

        modeLibraryTab.setOnClickListener {
            // Only moves the pager; the highlight is redrawn by onPageSelected, not here.
            if (viewPager.currentItem != 0) viewPager.setCurrentItem(0, true)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        modeFavoriteTab.setOnClickListener {
            if (viewPager.currentItem != 1) viewPager.setCurrentItem(1, true)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        // Draws the library tab as selected for the first layout, before any page selection has
        // been reported.
        updateModeUi(isFavoritePage = false)
    }

    private fun createPageFragment(isFavoriteMode: Boolean): AiComicResourceLibraryPageFragment {
        return AiComicResourceLibraryPageFragment.newInstance(
            belongType,
            placeholderRes,
            defaultSearchHint,
            showSearchBar,
            showGenderFilters,
            isFavoriteMode
        )
    }

    /**
     * Shows the selected background under exactly one tab and swaps the two text colors between
     * the tabs, so the selected and unselected tabs never share a color.
     */
    private fun updateModeUi(isFavoritePage: Boolean) {
        modeLibrarySelectedBg.visibility = if (isFavoritePage) View.INVISIBLE else View.VISIBLE
        modeFavoriteSelectedBg.visibility = if (isFavoritePage) View.VISIBLE else View.INVISIBLE
        tvModeLibrary.setTextColor(if (isFavoritePage) 0xFFF5F7FB.toInt() else 0xFF1A2236.toInt())
        tvModeFavorite.setTextColor(if (isFavoritePage) 0xFF1A2236.toInt() else 0xFFF5F7FB.toInt())
    }

    override fun onFavoriteChanged(
        sourceFragment: AiComicResourceLibraryPageFragment,
        resourceId: String,
        favorite: Boolean
    ) {
        // Goes through supportFragmentManager instead of pageFragments, so only fragments
        // currently attached are notified.
        supportFragmentManager.fragments.filterIsInstance<AiComicResourceLibraryPageFragment>()
            .filter { it !== sourceFragment }.forEach {
            it.onExternalFavoriteChanged(resourceId, favorite)
        }
    }
}

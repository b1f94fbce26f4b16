package com.ixvavik.aiczmj.aiui.aicomic.fragment

import androidx.fragment.app.Fragment

/**
 * Calls onLazyLoad once per created view, on the first resume after it; in a ViewPager2 only the
 * shown page is resumed, so each page loads when it is first shown.
 */
abstract class LazyLoadFragment : Fragment() {

    private var loaded = false

    abstract fun onLazyLoad()

    override fun onResume() {
        super.onResume()
        if (!loaded && view != null) {
            loaded = true
            onLazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
    }
}

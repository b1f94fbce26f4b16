/*
 * Builds the home screen. One button opens script creation tagged as coming from home, three
 * buttons open the role, scene and prop libraries, and a child list fragment shows examples of
 * every type. refresh lets the parent advance that child list without rebuilding it.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicPropLibraryActivity
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicRoleLibraryActivity
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSceneLibraryActivity
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiScriptCreationActivity
import com.ixvavik.aiczmj.aiui.fragment.BaseFragment

/**
 * Home page: the way into script writing and the resource libraries, and the example feed below them.
 */
class AiComicFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ai_comic, container, false)
        setupImmersionBar(view.findViewById(R.id.status_bar_view))
        // The entry source extra tells the script screen it was opened from here. The click is
        // reported to the tracking helper after the screen is started.
        view.findViewById<View>(R.id.ll_create_script).setOnClickListener {
            startActivity(
                Intent(requireContext(), AiScriptCreationActivity::class.java)
                    .putExtra(AiScriptCreationActivity.EXTRA_ENTRY_SOURCE, AiScriptCreationActivity.ENTRY_SOURCE_HOME)
            )
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<View>(R.id.tv_role_library).setOnClickListener { AiComicRoleLibraryActivity.open(requireContext()) }
        view.findViewById<View>(R.id.tv_scene_library).setOnClickListener { AiComicSceneLibraryActivity.open(requireContext()) }
        view.findViewById<View>(R.id.tv_prop_library).setOnClickListener { AiComicPropLibraryActivity.open(requireContext()) }
        // A restored fragment manager already holds the list.
        if (childFragmentManager.findFragmentById(R.id.fl_comic_list) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_comic_list, ComicListFragment.newInstance(EXAMPLE_TYPE_ID))
                .commit()
        }
        return view
    }

    /**
     * Shows the next batch of examples in place of the current ones.
     */
    fun refresh() {
        // childFragmentManager throws when the fragment is not attached, so a call made before
        // attach or after detach returns early.
        if (!isAdded) return
        // This finds the first child list of the example type and calls its loadMore. If no such
        // child exists yet, nothing happens.
        childFragmentManager.fragments
            .filterIsInstance<ComicListFragment>()
            .firstOrNull { it.matchesType(EXAMPLE_TYPE_ID) }
            ?.loadMore()
    }

    companion object {
        /** The feed lists every type. */
        private const val EXAMPLE_TYPE_ID = ""
    }
}

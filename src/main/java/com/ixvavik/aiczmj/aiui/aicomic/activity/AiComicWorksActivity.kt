/*
 * Hosts the works list screen: it sets the status bar, title and back button, then places one
 * AiComicWorksFragment in content_fl and reuses an existing instance found by tag. The companion's
 * start hands off to Utils.goWorks rather than building an intent here.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicWorksFragment
import com.ixvavik.aiczmj.utils.Utils

class AiComicWorksActivity : BaseActivity() {

    private var rootLayout: LinearLayout? = null
    private var titleTv: TextView? = null
    private var contentFragment: Fragment? = null
    private val fragmentTag = "AiComicWorksFragment"

    private fun bindView() {
        rootLayout = findViewById(R.id.m_root_ll)
        titleTv = findViewById(R.id.m_title_tv)
    }

    override fun initView() {
        bindView()
        rootLayout?.let { initStatusBarFor(it) }
        titleTv?.text = "我的作品"
        initBackButton()

        // After the activity is recreated the fragment manager may already hold the fragment under
        // this tag, and reusing it avoids a second copy.
        contentFragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (contentFragment == null) {
            contentFragment = AiComicWorksFragment()
        }
        // Replacing under the same tag keeps exactly one fragment in the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_fl, contentFragment!!, fragmentTag)
            .commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work
    }

    companion object {
        fun start(context: Context) {
            Utils.goWorks(context)
        }
    }

}

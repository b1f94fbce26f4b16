/*
 * Shows the user's points screen: a header with point totals fetched from the rights endpoint, a
 * two-tab pager of record fragments, and a dialog explaining how points grow. initView drives
 * everything: it sets the title, decides whether the power-up entry shows, starts the points
 * request and then builds the tabs. The adapters and navigator are created lazily on first use in
 * initTabView. The dialog builder is built once and reused on later taps.
 */
package com.ixvavik.aiczmj.aiui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aidraw.UserManager
import com.ixvavik.aiczmj.aiui.activity.mine.ContactCustomerServiceActivity
import com.ixvavik.aiczmj.aiui.activity.mine.EquityExplanationActivity
import com.ixvavik.aiczmj.ui.adapter.HistoryNavigatorAdapter
import com.ixvavik.aiczmj.ui.adapter.PagerAdapter
import com.ixvavik.aiczmj.ui.dialog.BaseDialog2
import com.ixvavik.aiczmj.aiui.fragment.ExpendRecordsFragment
import com.ixvavik.aiczmj.api.ApiEndpoint
import com.ixvavik.aiczmj.api.RequestHelper
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.binding.ActivityUseHistoryBinding
import com.ixvavik.aiczmj.network.bean.UserRightsDataRsp
import com.ixvavik.aiczmj.utils.CommonSetting
import com.ixvavik.aiczmj.utils.GsonUtils
import com.ixvavik.aiczmj.utils.SPUtils
import com.ixvavik.aiczmj.utils.Utils
import com.ixvavik.aiczmj.widget.MyCommonNavigator
import net.lucode.hackware.magicindicator.ViewPagerHelper

class UseHistoryActivity : BaseVBActivity<ActivityUseHistoryBinding>() {

    /**
     * Null until the first showPowerUpDialog call; afterwards the same builder, with its layout
     * and listeners, is shown again rather than rebuilt.
     */
    private var mPowerUpDialog: BaseDialog2.Builder<BaseDialog2.Builder<*>>? =
        null

    private val hotNavigatorAdapterLazy = lazy { HistoryNavigatorAdapter() }
    private val mHotNavigatorAdapter by hotNavigatorAdapterLazy

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is moved to the resumed
     * state.
     */
    private val pagerAdapterLazy = lazy {
        PagerAdapter(
            supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        )
    }
    private val mPagerAdapter by pagerAdapterLazy

    /**
     * Lazy, so the navigator is only constructed once the activity exists and initTabView first
     * reads it.
     */
    private val commonNavigatorLazy = lazy { MyCommonNavigator(this@UseHistoryActivity) }
    private val mMyCommonNavigator by commonNavigatorLazy
    /**
     * 将秒数，转成分钟+秒数
     */
    private fun formatSeconds(ss: Int): String {
        // Zero or negative input gives the zero string; otherwise 125 becomes 2 minutes plus 5
        // seconds, while 45 drops the minutes part and gives only "45秒".
        return when {
            ss <=0 -> {
                "0分钟0秒"
            }

            else -> {
                val minutes = ss / 60
                val secs = ss % 60
                StringBuilder().run {
                    if (minutes > 0) {
                        append("${minutes}分钟")
                    }
                    append("${secs}秒")
                    toString()
                }
            }
        }
    }


    private fun showPowerUpDialog() {
        if (mPowerUpDialog != null) {
            mPowerUpDialog!!.show()
            return
        }
        // The activity is captured here so the click lambdas open screens from the activity, not
        // from the dialog.
        val context = this
        mPowerUpDialog = BaseDialog2.Builder<BaseDialog2.Builder<*>>(
            this@UseHistoryActivity
        )

        mPowerUpDialog!!.setContentView(R.layout.dialog_vip_grow_up)
        mPowerUpDialog!!.setGravity(Gravity.CENTER)
            .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setOnClickListener(
                R.id.tv_ok
            ) { dialog: BaseDialog2?, view: View? -> dialog?.dismiss() }
            .setOnClickListener(R.id.tv_detail
            ) { dialog: BaseDialog2?, view: View? ->
                EquityExplanationActivity.start(context)
                dialog?.dismiss()
            }
            .setOnClickListener(R.id.tv_help
            ) { dialog: BaseDialog2?, view: View? ->
                if (UserManager.getInstance().isLogin) {
                    context.startActivity(
                        Intent(
                            context,
                            ContactCustomerServiceActivity::class.java
                        )
                    )
                } else {
                    Utils.goLogin(context)
                }
                dialog?.dismiss()
            }
        val tvHelp =
            mPowerUpDialog!!.findViewById<TextView>(R.id.tv_help)
        // The span end is exclusive, so characters 6 to 9 are underlined.
        val spannableString = SpannableString("如您有疑问请联系客服处理")
        // Underline the "contact customer service" part of the hint
        spannableString.setSpan(
            UnderlineSpan(),
            6,
            10,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvHelp.text = spannableString
        mPowerUpDialog!!.show()
    }

    @SuppressLint("SetTextI18n")
    fun getRemainingTime(showLoading: Boolean = true) {
        // Pass false to refresh the totals without a loading dialog.
        if (showLoading) showDialog("加载中...")
        val params = HashMap<String, Any?>()
        RequestHelper.requestGeneral(
            this,
            ApiEndpoint.RIGHTS.path,
            "10006",
            params,
            object : RequestCallback {
                override fun onSuccess(response: String?) {
                    // A response arriving after the activity is destroyed returns before touching
                    // the binding, and the loading dialog is not dismissed.
                    if (isDestroyed()) return
                    dismissDialog()

                    val userRightsRsp = GsonUtils.jsonToBean(response, UserRightsDataRsp::class.java)
                    // When data or its list is null, the header keeps its earlier text, but the
                    // loading dialog has already been dismissed.
                    val numberdetail = userRightsRsp.data?.numberdetail ?: return
                    // Only entries with sellgroup 3 count; a null entry or null sellgroup becomes
                    // -1 and is skipped. For entries (group 3: free 10, quantity 5, oil 2) and
                    // (group 1: free 4), the total is 17.0, shown with a decimal because the sums
                    // are Double.
                    binding.tvTotalPoints.text = "${(
                        numberdetail.filter {
                            (it?.sellgroup ?: -1) == 3
                        }.sumOf {
                            (it?.remainingfree ?: 0.0) + (it?.remainingquantity ?: 0.0) + (it?.oil ?: 0.0)
                        }
                    )}积分"
                    // Same filter, quantity only: 5.0 in the example above.
                    binding.tvRemainingQuantity.text = "${(
                        numberdetail.filter {
                            (it?.sellgroup ?: -1) == 3
                        }.sumOf {
                            it?.remainingquantity ?: 0.0
                        }
                    )}积分"

                    // Same filter, oil only: 2.0 in the example above.
                    binding.tvOil.text = "${(
                        numberdetail.filter {
                            (it?.sellgroup ?: -1) == 3
                        }.sumOf {
                            it?.oil ?: 0.0
                        }
                    )}积分"
                }

                override fun onFailed(error: String?) {
                    super.onFailed(error)
                    // The toast is shown before the loading dialog is dismissed, whatever the
                    // error text is.
                    showToast(error)
                    dismissDialog()
                }
            })
    }

    override fun initView() {
        binding.titleBar.tvTitle.text = "我的积分"
        //适配顶部
        initStatusBarFor(binding.titleBar.titleLayout)

        binding.tvPowerUp.setOnClickListener {
            showPowerUpDialog()
        }
        if (UserManager.getInstance().isLogin) {
            // Logged-in users with this preference set hide the power-up entry; logged-out users
            // always see it.
            val isPointNewVser = SPUtils.get("isNewPointVersionUser", false) as Boolean
            if (isPointNewVser) {
                binding.tvPowerUp.visibility = View.GONE
            } else {
                binding.tvPowerUp.visibility = View.VISIBLE
            }
        } else {
            binding.tvPowerUp.visibility = View.VISIBLE
        }
        // The request is asynchronous, so the tabs are built while the totals are still loading.
        getRemainingTime()
        initTabView()
    }

    private fun initTabView() {
        //是否是会员显示会员中心
        if (CommonSetting.instance().isVip) {
            binding.tvVipCenter.visibility = View.VISIBLE
        } else {
            binding.tvVipCenter.visibility = View.INVISIBLE
        }
        binding.tvVipCenter.setOnClickListener {
            Utils.goVipCenter(this, 1)
        }

        val fragments: ArrayList<Fragment> = java.util.ArrayList()
        // "消耗" maps to "expend" and any other title to "add". The titles passed at setTitles must
        // stay in this same order so that tab labels match the pages.
        listOf("获得", "消耗").forEach {
            fragments.add(ExpendRecordsFragment.newInstance(if (it == "消耗") "expend" else "add"))
        }
        mPagerAdapter.setFragments(fragments)
        binding.viewPager.apply {
            adapter = mPagerAdapter
            // A limit equal to the page count (2) keeps both record fragments alive while swiping.
            offscreenPageLimit = fragments.size
            currentItem = 0
        }
        mHotNavigatorAdapter.bindPager(binding.viewPager)
        mHotNavigatorAdapter.setTitles(listOf("获得", "消耗"))
        mMyCommonNavigator.adapter = mHotNavigatorAdapter
        binding.magicIndicator.apply {
            navigator = mMyCommonNavigator
            l丨(0)
        }
        mMyCommonNavigator.setSkimOver(true)
        // The binding keeps the indicator in step with page scrolling and selection.
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
    }



    //将秒数，转成分钟+秒数
    private fun secondsToMinSec(seconds: String?): String {
        // Null or non-numeric input becomes 0 and gives the zero string; for example "90" becomes
        // 1 minute and 30 seconds.
        return try {
            val ss = seconds?.toIntOrNull() ?: 0
            formatSeconds(ss)
        } catch (e: java.lang.Exception) {
            "0分钟0秒"
        }
    }
}

/*
 * Base fragment that delays its first data load until the view exists and the fragment is visible.
 * Lifecycle callbacks update the visibility flag and then call tryLoadData. That method runs
 * lazyLoad once per view lifetime, or onReload when needReload is set. onDestroyView resets the
 * flags so a recreated view loads again. RxBus registration is paired across onViewCreated and
 * onDestroyView.
 */
package com.ixvavik.aiczmj.aiui.fragment

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.dylanc.viewbinding.ilL1lLlu4e28_2
import com.hwangjr.rxbus.RxBus
import com.zyao89.view.zloading.ZLoadingDialog
import com.zyao89.view.zloading.Z_TYPE

abstract class BaseLazyFragment<VB : ViewBinding> : BaseFragment() {

    protected lateinit var mBinding: VB

    private var needReload = false
    private var isFragmentVisible = false
    private var isViewCreated = false

    private var mZLoadingDialog: ZLoadingDialog? = null
    private var hasLoadedData = false

    /**
     * Calls lazyLoad directly, so a retry skips the hasLoadedData and visibility checks.
     */
    open val mRetryClickListener: View.OnClickListener = View.OnClickListener { view ->
        lazyLoad()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        container?.let {
            // mBinding is assigned only when container is non-null; otherwise it stays
            // uninitialized and any access to it throws.
            mBinding = ilL1lLlu4e28_2.LiliIlll(this, inflater, container, false)
            return mBinding.root
        }

        return super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // useEventBus should return the same value here and in onDestroyView, or register and
        // unregister calls go out of balance.
        if (useEventBus()) {
            RxBus.get().register(this)
        }

        initView(view)
        initLoading()

        // This is set only after initView and initLoading, so lazyLoad never runs before the views
        // and the dialog exist.
        isViewCreated = true
        tryLoadData()
    }

    open fun useEventBus(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // The fragment counts as visible only if it is not hidden and userVisibleHint is true.
        isFragmentVisible = !isHidden && userVisibleHint
        tryLoadData()
    }

    override fun onPause() {
        super.onPause()
        isFragmentVisible = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isFragmentVisible = !hidden
        tryLoadData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isFragmentVisible = isVisibleToUser
        tryLoadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideLoading()
        if (useEventBus()) {
            RxBus.get().unregister(this)
        }
        isViewCreated = false
        // Clearing these flags makes the next view lifetime call lazyLoad again.
        hasLoadedData = false
        needReload = false
    }

    abstract fun initView(view: View)

    abstract fun lazyLoad()

    protected open fun onReload() {
    }

    private fun tryLoadData() {
        // Example: setUserVisibleHint(true) before onViewCreated returns here, and the call in
        // onViewCreated then performs the first load.
        if (!isViewCreated || !isFragmentVisible) {
            return
        }

        if (!hasLoadedData) {
            hasLoadedData = true
            lazyLoad()
        } else if (needReload) {
            needReload = false
            onReload()
        }
    }


    private fun initLoading(){
        mZLoadingDialog = ZLoadingDialog(requireContext())
        mZLoadingDialog?.apply {
            setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
            IL丨L(Color.parseColor("#C7C8C8"))
            setHintText("加载中...")
            setHintTextSize(16f)
            iiIlLlIIl(Color.parseColor("#EEF2F8"))
            setDurationTime(0.5)
            LiLl1L(Color.parseColor("#E645484A"))
        }
    }

    private var rotationAnimator: ObjectAnimator? = null

    // 停止旋转动画
    private fun stopRotationAnimator() {
        rotationAnimator?.cancel()
        rotationAnimator = null
    }

    // 启动旋转动画
    private fun startRotationAnimation(view: ImageView) {
        rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).apply {
            duration = 2000 // 旋转周期
            interpolator = LinearInterpolator() // 线性插值
            repeatCount = ObjectAnimator.INFINITE // 无限重复
            repeatMode = ObjectAnimator.RESTART // 重新开始
            start()
        }
    }

    fun hideLoading(){
        mZLoadingDialog?.ilL1lLl丨()
        mZLoadingDialog?.iiLl丨11LI()
    }

    /**
     * Before onViewCreated the dialog is null, so this call does nothing.
     */
    fun showLoading(tip: String){
        mZLoadingDialog?.setHintText(tip)
        mZLoadingDialog?.i丨lliIi()
    }

    /**
     * Reloads unconditionally, whatever the view and visibility state.
     */
    open fun doReConnected() {
        lazyLoad()
    }

}

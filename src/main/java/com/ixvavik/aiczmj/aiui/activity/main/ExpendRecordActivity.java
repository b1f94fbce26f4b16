/*
 * Hosts the consumption-record list. It applies an immersive status bar over the included title
 * layout, adds the back button and title, then places one ExpendRecordsFragment in the content
 * container.
 */
package com.ixvavik.aiczmj.aiui.activity.main;

import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseVBActivity;
import com.ixvavik.aiczmj.aiui.fragment.ExpendRecordsFragment;
import com.ixvavik.aiczmj.binding.ActivityExpendRecordBinding;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 消耗记录
 */

public class ExpendRecordActivity extends BaseVBActivity<ActivityExpendRecordBinding> {

    LinearLayout rootLl;
    private ExpendRecordsFragment expendRecordsFragment;

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .titleBar(((ActivityExpendRecordBinding) getBinding()).includeTitle.contentLl)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init();

        initBackButton();
        setTitleView("消耗记录");

        FragmentManager manager = getSupportFragmentManager();
        // The tag lookup reuses a fragment the manager already holds, for example after
        // recreation, instead of adding a second one. The same tag goes to replace so the next
        // lookup finds it.
        expendRecordsFragment = (ExpendRecordsFragment) manager.findFragmentByTag("ExpendRecordsFragment");
        if(null == expendRecordsFragment) {
            expendRecordsFragment = new ExpendRecordsFragment();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_fl, expendRecordsFragment, "ExpendRecordsFragment");
        transaction.commit();
    }


}

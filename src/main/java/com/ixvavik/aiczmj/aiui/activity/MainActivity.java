/*
 * Hosts the app's four-page main screen in a non-swiping view pager with a custom bottom tab bar,
 * and performs startup work when created. initView builds the fragment list, adapter and tab
 * state, registers on the RxBus, and runs one-off tasks: Xiaomi SDK setup for one channel, a daily
 * reset of usage counters, update checks, storage setup and loading of upload storage credentials.
 * Page changes flow through selectPage and updateTabs, driven by tab clicks, new intents and
 * "refresh" bus events, with external indexes translated by mapPageIndex. onResume repeats an
 * update check on every return to the foreground, and onDestroy undoes the bus registration made
 * in initView.
 */
package com.ixvavik.aiczmj.aiui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.aidraw.UpdateChecker;
import com.ixvavik.aiczmj.aidraw.UpdateManager;
import com.ixvavik.aiczmj.aidraw.VipManager;
import com.ixvavik.aiczmj.ui.adapter.PagerAdapter;
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicFragment;
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicMaterialFragment;
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicWorksFragment;
import com.ixvavik.aiczmj.ui.dialog.AgreementHelper;
import com.ixvavik.aiczmj.ui.dialog.ConfirmDialog;
import com.ixvavik.aiczmj.aiui.fragment.MineFragment;
import com.ixvavik.aiczmj.api.ApiClient3;
import com.ixvavik.aiczmj.callback.TaskCallback;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.service.BackgroundService;
import com.ixvavik.aiczmj.upload.OssConfig;
import com.ixvavik.aiczmj.network.bean.OssResultBean;
import com.ixvavik.aiczmj.utils.CommonConfig;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.FileUtil;
import com.ixvavik.aiczmj.utils.LogUtils;
import com.ixvavik.aiczmj.utils.PermissionUtils;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.time.TimeFormatter;
import com.ixvavik.baseutils.toast.ToastUtils;
import com.ixvavik.baseutils.widget.NoSlideViewPager;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnAlertListener;
import com.xiaomi.gamecenter.appjoint.OnInitProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAppInfo;

import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements OnAlertListener {
    /**
     * Maximum gap in milliseconds between two back presses for the second one to close the
     * activity.
     */
    public static final long DOUBLE_BACK_INTERVAL = 2000;
    private static final String EXTRA_INDEX = "index";
    private static final int PAGE_HOME = 0;
    private static final int PAGE_WORKS_LEGACY = 2;
    private static final int PAGE_MINE = 3;
    private static final int REQUEST_CODE_FIRST = 10;
    private static final int REQUEST_CODE_SECOND = 11;
    public static final int DEFAULT_PAGE = 1;
    public static final int FIRST_PAGE_INDEX = 0; // 首页
    private static final int PAGE_MATERIAL = 1; // 素材页
    public static final int PAGE_WORKS = 2; // 我的作品页

    PagerAdapter pagerAdapter;
    BackgroundService backgroundService;
    UpdateManager versionChecker;
    String savedChannel;
    @BindView(R.id.m_create_iv)
    ImageView mCreateIv;
    @BindView(R.id.m_create_tv)
    TextView mCreateTv;
    @BindView(R.id.m_home_iv)
    ImageView mHomeIv;
    @BindView(R.id.m_home_tv)
    TextView mHomeTv;
    @BindView(R.id.m_material_iv)
    ImageView mMaterialIv;
    @BindView(R.id.m_material_tv)
    TextView mMaterialTv;
    @BindView(R.id.m_mine_iv)
    ImageView mMineIv;
    @BindView(R.id.m_mine_tv)
    TextView mMineTv;
    @BindView(R.id.viewpager)
    NoSlideViewPager mViewPager;

    /**
     * Order matters: position 0 must stay the home fragment because refreshAiComicFragment reads
     * it by index, and positions must line up with the page constants used by updateTabs.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Page currently shown by the pager; set from the launch intent and updated by selectPage and
     * onNewIntent.
     */
    int currentIndex = 0;
    @BindView(R.id.m_work_iv)
    ImageView mWorkIv;
    @BindView(R.id.m_work_tv)
    TextView mWorkTv;
    /**
     * Zero means no back press has been recorded yet.
     */
    private long lastBackPressedTime = 0;
    Handler handler = new Handler();

    private void loadOssConfig() {
        HashMap<String, Object> params = new HashMap<>();
        // Sent with an empty parameter map; the response arrives as a JSON string in onSuccess.
        ApiClient3.getInstance().request(params, new TaskCallback() {
            @Override
            public void onFailed() {
                AppLogger.info("onFailed: ");
            }

            @Override
            public void onSuccess(String result) {
                AppLogger.info("onSuccess");
                OssResultBean ossResultBean = new Gson().fromJson(result, OssResultBean.class);
                // Credentials are applied only when all five fields are present and non-empty; a
                // partial response leaves OssConfig unconfigured, so the isConfigured check in
                // initView requests them again on its next run.
                if (ossResultBean != null && ossResultBean.getData() != null
                        && !StringUtil.isEmpty(ossResultBean.getData().getAccessKeyId())
                        && !StringUtil.isEmpty(ossResultBean.getData().getAccessKeySecret())
                        && !StringUtil.isEmpty(ossResultBean.getData().getEndPoint())
                        && !StringUtil.isEmpty(ossResultBean.getData().getBucketName())
                        && !StringUtil.isEmpty(ossResultBean.getData().getRootDir())) {
                    OssConfig.getInstance().configure(ossResultBean.getData().getAccessKeyId(), ossResultBean.getData().getAccessKeySecret(), ossResultBean.getData().getEndPoint(), ossResultBean.getData().getBucketName(), ossResultBean.getData().getRootDir());
                }
            }
        });
    }

    //小米SDK相关
    private void initXiaomiSdk() {
        // Runs only for the cached value "xiaomi2"; every other value skips the SDK entirely.
        if (!"xiaomi2".equals(AppConstants.cachedToken))
            return;

        MiCommplatform.setApplication(BaseApplication.getInstance());
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_XIAOMI_APP_ID");
        appInfo.setAppKey("YOUR_XIAOMI_APP_KEY");
        MiCommplatform.Init(MainActivity.this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(int status, @Nullable String errMessage) {
                // -2001 表示初始化成功
                if (status != -2001) {
                    AppLogger.debug("初始化失败(请检查是否已配计费):" + errMessage);
                } else {
                    AppLogger.debug("初始化成功");
                }
            }
        });
        // The SDK's own toasts and dialogs are turned off and its alerts are routed to onAlert,
        // which only logs them.
        MiCommplatform.getInstance().setToastDisplay(false);
        MiCommplatform.getInstance().setAlertDialogDisplay(false);
        MiCommplatform.getInstance().setOnAlertListener(this);
    }

    private void initStorage() {
        // The cache directory is created unconditionally, while the external directory waits for
        // the storage-management permission; the "init_sdcard" bus event re-runs this method so
        // the directory gets created once that check passes.
        Utils.createCacheDirectory();
        if (PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            Utils.createDirectory();
        }
        UserManager.getInstance();
        // Fetches user rights with an empty string and no callback.
        VipManager.getInstance(this).fetchUserRights("", null);
    }

    public static void start(Context context) {
        startWithIndex(context, 0);
    }

    /**
     * 刷新首页 Fragment
     */
    private void refreshAiComicFragment() {
        Fragment fragment = null;
        // An empty list, before initView fills it, leaves fragment null, and the instanceof test
        // then skips the refresh.
        if (!fragments.isEmpty()) {
            fragment = fragments.get(0);
        }
        if (fragment instanceof AiComicFragment) {
            ((AiComicFragment) fragment).refresh();
        }
    }

    public static void startWithIndex(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        // Starting an activity from a non-Activity context such as a service or the application
        // requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private int getPageIndex(Intent intent) {
        // Prefers the "index" extra and falls back to a "key" extra; with neither, the raw value 0
        // maps to home. Both go through mapPageIndex, so startWithIndex(context, 1) opens the
        // works page (2), not the material page.
        if (intent == null) return 0;
        if (intent.hasExtra(EXTRA_INDEX)) {
            return mapPageIndex(intent.getIntExtra(EXTRA_INDEX, 0));
        }
        return mapPageIndex(intent.getIntExtra("key", 0));
    }

    private void selectPage(int index) {
        LogUtils.saveLogFile2("selectPage:: " + index);
        // Tabs are redrawn directly because setCurrentItem fires onPageSelected only when the page
        // actually changes, so re-selecting the current page still keeps the tab bar in step.
        currentIndex = index;
        updateTabs(index);
        // Passing false disables the scroll animation so the switch is immediate.
        mViewPager.setCurrentItem(index, false);
    }

    private void updateTabs(int index) {
        int selectedColor = getResources().getColor(R.color.main_text_blue_purple);
        int normalColor = getResources().getColor(R.color.main_text_blue_purple_soft);
        // Each tab is highlighted only when index equals its page constant; for index 2 only the
        // works tab gets the selected color and icon, while the create tab always keeps the
        // selected look.
        mHomeTv.setTextColor(index == PAGE_HOME ? selectedColor : normalColor);
        mHomeIv.setImageResource(index == PAGE_HOME ? R.drawable.ic_main_tab_home_yellow_selected : R.drawable.ic_main_tab_home_yellow_unselected);
        mMaterialTv.setTextColor(index == PAGE_MATERIAL ? selectedColor : normalColor);
        mMaterialIv.setImageResource(index == PAGE_MATERIAL ? R.drawable.ic_main_tab_material_yellow_selected : R.drawable.ic_main_tab_material_yellow_unselected);

        // 创作按钮始终保持主色调
        mCreateTv.setTextColor(selectedColor);
        mCreateIv.setImageResource(R.drawable.ic_main_tab_create_yellow);

        // 我的作品 底部导航样式
        mWorkTv.setTextColor(index == PAGE_WORKS ? selectedColor : normalColor);
        mWorkIv.setImageResource(index == PAGE_WORKS ? R.drawable.ic_main_tab_work_yellow_selected : R.drawable.ic_main_tab_work_yellow_unselected);

        mMineTv.setTextColor(index == PAGE_MINE ? selectedColor : normalColor);
        mMineIv.setImageResource(index == PAGE_MINE ? R.drawable.ic_main_tab_mine_yellow_selected : R.drawable.ic_main_tab_mine_yellow_unselected);
    }

    @Override
    protected void initView() {
        setTitleText("首页");
        // Undone in onDestroy; without this registration onRefresh would receive no bus events.
        RxBus.get().register(this);
        initXiaomiSdk();
        // Read before the fragments exist; the value is applied once the adapter is set on the
        // pager.
        currentIndex = getPageIndex(getIntent());
        LogUtils.saveLogFile2("initView:: " + currentIndex);
        fragments.add(new AiComicFragment()); // 首页
        fragments.add(new AiComicMaterialFragment()); // 素材
        fragments.add(new AiComicWorksFragment()); // 作品页
        fragments.add(new MineFragment()); // 我的页
        Unicorn.initSdk();

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of three keeps every fragment alive whichever page is shown, so
        // switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(currentIndex);
        // The page-change listener is attached after the initial setCurrentItem and so misses it,
        // which is why the first tab state is drawn explicitly here.
        updateTabs(currentIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // The update check runs only when the config folder is absent and the stored "active" flag
        // is not true; either condition alone skips it.
        if (FileUtil.isExistFolder(CommonConfig.getConfPath()) == true) {
        } else {
            if ((Boolean) SPUtils.get("active", false) == true) {
            } else {
                UpdateChecker.getInstance().checkUpdate(this);
            }
        }
        String isTodayFirst = CommonSetting.instance().getIsTodayFirst();
        // The current time is converted to seconds and formatted as a yyyy-MM-dd day string, which
        // is compared with the stored days below.
        String nowdate = TimeFormatter.format(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
        /*每日首次进入时重置当日计数*/
        if (!nowdate.equals(isTodayFirst)) {
            SPUtils.put("vip_coupon", "");
            SPUtils.put("RemoveWatermark", 0);
            SPUtils.put("RemoveCopyExtraction", 0);
            SPUtils.put("TOOLS_RESTRICT", 0);
            CommonSetting.instance().setIsTodayFirst(nowdate);
        }

        /*检查今日留存*/
        String isRetainFirst = CommonSetting.instance().getIsRetainFirst();
        // A stored value of "0" is only replaced by today's date; any other earlier date triggers
        // a silent update check, filling the cached token from the app channel first when it is
        // empty, and this branch does not store today's date itself.
        if (!nowdate.equals(isRetainFirst)) {
            if (!isRetainFirst.equals("0")) {
                if (StringUtil.isEmpty(AppConstants.cachedToken)) {
                    AppConstants.cachedToken = Utils.getAppChannel();
                }
                UpdateChecker.getInstance().checkUpdateSilently(this);
            } else {
                CommonSetting.instance().setIsRetainFirst(nowdate);
            }
        }
        initStorage();
        // Credentials are requested only when not already configured, so once a valid response has
        // been applied, later creations skip the network call.
        if (!OssConfig.getInstance().isConfigured()) {
            loadOssConfig();
        }
    }

    @Override
    public void onAlert(int code, @Nullable String message, @Nullable String extra) {
        // The extra text is appended after a "|" only when it is non-empty.
        AppLogger.debug("返回代码:" + code
                + "\n返回信息:" + message + (TextUtils.isEmpty(extra) ? "" : "|" + extra));
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // The first press, or one more than 2000 ms after the previous, shows a hint and restarts
        // the window; presses at 10000 and 11500 ms are 1500 ms apart and close the activity,
        // whereas a second press at 12500 ms would only reset the timer.
        if (lastBackPressedTime == 0 || currentTime - lastBackPressedTime > DOUBLE_BACK_INTERVAL) {
            lastBackPressedTime = currentTime;
            ToastUtils.show(this, "再按一次退出程序");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Passing null removes every pending callback and message posted to this handler, so none
        // runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that reaches this existing instance delivers its index here, mapped the same
        // way as the launch intent.
        currentIndex = getPageIndex(intent);
        selectPage(currentIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(EditorState editorState) {
        String sourcePath = editorState.sourcePath;
        if (sourcePath.equals("init_sdcard")) {
            initStorage();
        } else if (sourcePath.equals("login")) {
            if (UserManager.getInstance().isLoggedIn()) {
                if (StringUtil.isEmpty(AppConstants.cachedToken)) {
                    AppConstants.cachedToken = Utils.getAppChannel();
                }
                UpdateChecker.getInstance().checkUpdateOnLogin(this);
            }
        } else if (sourcePath.equals("HOME_INDEX")) {
            int index = editorState.coins;
            selectPage(mapPageIndex(index));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A new UpdateManager is created on every resume, replacing the previous one.
        versionChecker = new UpdateManager(this);
        // When isForceUpdate returns false, a dialog with the invalid-version text is shown, and
        // confirming it ends the process with System.exit while cancelling does nothing; the
        // checkUpdate call below runs in both cases.
        if (!versionChecker.isForceUpdate()) {
            AgreementHelper.show(this, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                }
            }, getString(R.string.invalid_version));
        }
        versionChecker.checkUpdate(1);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @OnClick({R.id.m_home_ll, R.id.m_material_ll, R.id.m_create_ll, R.id.works_ll, R.id.m_mine_ll})
    public void onViewClicked(View view) {
        // These ids map straight to page positions without mapPageIndex; the create tab switches
        // no page and instead refreshes the home fragment in place, whatever page is visible.
        switch (view.getId()) {
            case R.id.m_home_ll:
                selectPage(0);
                break;
            case R.id.m_material_ll:
                selectPage(1);
                break;
            case R.id.m_create_ll:
                refreshAiComicFragment();
                break;
            case R.id.works_ll:
                selectPage(2);
                break;
            case R.id.m_mine_ll:
                selectPage(3);
                break;
        }
    }

    private void reserved() {
    }

    // 索引映射：将传入的索引映射到页面索引
    private int mapPageIndex(int intentIndex) {
        // Several external indexes collapse onto one page: 2 and 4 give the mine page (3), 1 and 3
        // give the works page (2), and anything else, negatives included, gives home (0). The
        // material page (1) is never returned, so only its tab reaches it.
        switch (intentIndex) {
            case 2:
            case 4:
                return PAGE_MINE;
            case 1:
            case 3:
                return PAGE_WORKS;
            default:
                return PAGE_HOME;
        }
    }

}

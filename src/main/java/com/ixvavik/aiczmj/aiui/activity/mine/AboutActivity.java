/*
 * Runs the About screen, showing the app version. One ButterKnife click handler sends each tapped
 * row to the privacy, terms, personal-data, rating, contact, publicity, log or ICP record pages.
 * Logo taps are timed so that three within one second show the app channel. The store helpers pick
 * an app-market package by channel name or by a fixed preference order and check it against the
 * installed packages. They then open this app's market details page in that store.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;
import com.ixvavik.aiczmj.aiui.activity.LogActivity;
import com.ixvavik.aiczmj.aiui.activity.personal.PersonalActivity;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于
 */

public class AboutActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_version_ll)
    LinearLayout mVersionLl;
    @BindView(R.id.m_version_num_tv)
    TextView mVersionNumTv;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_log_ll)
    LinearLayout mLogLl;

    /**
     * Holds the most recent tap times in uptime milliseconds, oldest at index 0. A zero means no
     * tap is recorded in that slot.
     */
    long[] clickTimes;//存储点击的时间
    final int clickWindowSize = 3;//点击连击的次数

    /**
     * The array length comes from clickWindowSize, which is 3.
     */
    public AboutActivity() {
        clickTimes = new long[clickWindowSize];
    }

    /**
     * Shifts the stored times one slot left, dropping the oldest, and stores the current time
     * last. It fires if the oldest kept tap is no older than window_size ms. With a window of
     * 1000, taps at 50000, 50300 and 50800 give a threshold of 49800; 50000 is not below it, so
     * the toast shows. If the third tap lands at 51200 instead, the threshold is 50200 and nothing
     * shows.
     */
    private void handleLogoClick(int click_size, long window_size) {
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // now is read after the store, so the newest tap always falls inside the window. The
        // result depends only on slot 0.
        long now = SystemClock.uptimeMillis();
        long checkIfClicked = now - window_size;

        if (clickTimes[0] >= checkIfClicked) {
            // Clearing to zeros means a fourth quick tap cannot fire again until three fresh taps
            // land in the window. The new length comes from click_size, which the only caller
            // passes as clickWindowSize.
            clickTimes = new long[click_size];
            Toast.makeText(AboutActivity.this, Utils.getAppChannel(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Chooses a store from the channel name in AppConstants.cachedToken, which must be non-null
     * because equals is called on it. A known channel tries its own store first and otherwise
     * calls openFallbackMarket. Every launch targets this app's own package id.
     */
    private void openAppMarket() {
        if (AppConstants.cachedToken.equals("baidu")) {
            boolean isinstall = isPackageInstalled(this, "com.baidu.appsearch");
            if (isinstall) {
                launchMarket(this, "com.ixvavik.aiczmj", "com.baidu.appsearch");
                return;
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.cachedToken.equals("huawei")) {
            boolean isinstall = isPackageInstalled(this, "com.huawei.appmarket");
            if (isinstall) {
                launchMarket(this, "com.ixvavik.aiczmj", "com.huawei.appmarket");
                return;
            } else {

                openFallbackMarket();
            }
        } else if (AppConstants.cachedToken.equals("oppo")) {
            boolean isinstall = isPackageInstalled(this, "com.oppo.market");
            if (isinstall) {
                launchMarket(this, "com.ixvavik.aiczmj", "com.oppo.market");
                return;
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.cachedToken.equals("vivo")) {
            boolean isinstall = isPackageInstalled(this, "com.bbk.appstore");
            if (isinstall) {
                launchMarket(this, "com.ixvavik.aiczmj", "com.bbk.appstore");
                return;
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.cachedToken.equals("xiaomi")) {
            boolean isinstall = isPackageInstalled(this, "com.xiaomi.market");
            if (isinstall) {
                launchMarket(this, "com.ixvavik.aiczmj", "com.xiaomi.market");
                return;
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.cachedToken.equals("sanxing")) {
            boolean isinstall = isPackageInstalled(this, "com.sec.android.app.samsungapps");
            if (isinstall) {
                launchMarket(this, "com.ixvavik.aiczmj", "com.sec.android.app.samsungapps");
                return;
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.cachedToken.equals("s360")) {
            boolean isinstall = isPackageInstalled(this, "com.qihoo.appstore");
            if (isinstall) {
                launchMarket(this, "com.ixvavik.aiczmj", "com.qihoo.appstore");
                return;
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.cachedToken.equals("yingyongbao")) {
            boolean isinstall = isPackageInstalled(this, "com.tencent.android.qqdownloader");
            if (isinstall) {
                launchMarket(this, "com.ixvavik.aiczmj", "com.tencent.android.qqdownloader");
                return;
            } else {
                openFallbackMarket();
            }
        } else {
            boolean isinstall = isPackageInstalled(this, "com.wandoujia.phoenix2");
            if (isinstall) {
                launchMarket(this, "com.ixvavik.aiczmj", "com.wandoujia.phoenix2");
                return;
            } else {
                boolean isinstall1 = isPackageInstalled(this, "com.taobao.appcenter");
                if (isinstall1) {
                    launchMarket(this, "com.ixvavik.aiczmj", "com.taobao.appcenter");
                    return;
                } else {
                    boolean isinstall2 = isPackageInstalled(this, "com.hiapk.marketpho");
                    if (isinstall2) {
                        launchMarket(this, "com.ixvavik.aiczmj", "com.hiapk.marketpho");
                        return;
                    } else {
                        boolean isinstall3 = isPackageInstalled(this, "cn.goapk.market");
                        if (isinstall3) {
                            launchMarket(this, "com.ixvavik.aiczmj", "cn.goapk.market");
                            return;
                        } else {
                            openFallbackMarket();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries twelve store packages in a fixed order and opens the first one installed. If none is
     * installed it returns without opening anything or telling the user.
     */
    private void openFallbackMarket() {
        boolean isinstall = isPackageInstalled(this, "com.tencent.android.qqdownloader");
        if (isinstall) {
            launchMarket(this, "com.ixvavik.aiczmj", "com.tencent.android.qqdownloader");
            return;
        } else {
            boolean isinstall1 = isPackageInstalled(this, "com.huawei.appmarket");
            if (isinstall1) {
                launchMarket(this, "com.ixvavik.aiczmj", "com.huawei.appmarket");
                return;
            } else {
                boolean isinstall2 = isPackageInstalled(this, "com.bbk.appstore");
                if (isinstall2) {
                    launchMarket(this, "com.ixvavik.aiczmj", "com.bbk.appstore");
                    return;
                } else {
                    boolean isinstall3 = isPackageInstalled(this, "com.oppo.market");
                    if (isinstall3) {
                        launchMarket(this, "com.ixvavik.aiczmj", "com.oppo.market");
                        return;
                    } else {
                        boolean isinstall4 = isPackageInstalled(this, "com.sec.android.app.samsungapps");
                        if (isinstall4) {
                            launchMarket(this, "com.ixvavik.aiczmj", "com.sec.android.app.samsungapps");
                            return;
                        } else {
                            boolean isinstall5 = isPackageInstalled(this, "com.xiaomi.market");
                            if (isinstall5) {
                                launchMarket(this, "com.ixvavik.aiczmj", "com.xiaomi.market");
                                return;
                            } else {
                                boolean isinstall6 = isPackageInstalled(this, "com.qihoo.appstore");
                                if (isinstall6) {
                                    launchMarket(this, "com.ixvavik.aiczmj", "com.qihoo.appstore");
                                    return;
                                } else {
                                    boolean isinstall7 = isPackageInstalled(this, "com.wandoujia.phoenix2");
                                    if (isinstall7) {
                                        launchMarket(this, "com.ixvavik.aiczmj", "com.wandoujia.phoenix2");
                                        return;
                                    } else {
                                        boolean isinstall8 = isPackageInstalled(this, "com.taobao.appcenter");
                                        if (isinstall8) {
                                            launchMarket(this, "com.ixvavik.aiczmj", "com.taobao.appcenter");
                                            return;
                                        } else {
                                            boolean isinstall9 = isPackageInstalled(this, "com.hiapk.marketpho");
                                            if (isinstall9) {
                                                launchMarket(this, "com.ixvavik.aiczmj", "com.hiapk.marketpho");
                                                return;
                                            } else {
                                                boolean isinstall10 = isPackageInstalled(this, "cn.goapk.market");
                                                if (isinstall10) {
                                                    launchMarket(this, "com.ixvavik.aiczmj", "cn.goapk.market");
                                                    return;
                                                } else {
                                                    boolean isinstall11 = isPackageInstalled(this, "com.baidu.appsearch");
                                                    if (isinstall11) {
                                                        launchMarket(this, "com.ixvavik.aiczmj", "com.baidu.appsearch");
                                                        return;
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Fetches every installed package with no extra flags and checks for an exact name match. A
     * null list leaves the name list empty, so the result is false. The full list is fetched again
     * on each call, so a chain of checks repeats the query every time.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        List<String> packageslist = new ArrayList<String>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                packageslist.add(list.get(i).packageName);
            }
        }
        return packageslist.contains(packageName);
    }


    public static void launchMarket(Context context, String url, String marketPkg) {
        try {
            Uri uri = Uri.parse("market://details?id=" + url);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            if (!TextUtils.isEmpty(marketPkg)) {
                goToMarket.setPackage(marketPkg);
            }

            // NEW_TASK allows starting from any Context, not only an Activity.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        mTitleTv.setText("关于");
        Utils.setStatusBar(this, mRootLl);
        mVersionNumTv.setText("版本号：" + Utils.getVersionName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * ButterKnife routes taps on the eleven listed ids to this method. A new row needs its id both
     * in this list and in the switch.
     */
    @OnClick({R.id.m_back_iv, R.id.m_privacy_ll, R.id.m_user_statement_ll, R.id.m_personal_ll, R.id.m_version_ll, R.id.logo, R.id.icp_tv, R.id.m_eva_ll, R.id.m_contact_ll, R.id.m_publicity_ll, R.id.m_log_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.m_back_iv://返回
                finish();
                break;
            case R.id.m_privacy_ll://隐私政策
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
                break;
            case R.id.m_user_statement_ll://用户服务条款
                HelpActivity.start(this, "用户服务条款", Utils.getUserStatementUrl());
                break;
            case R.id.m_personal_ll://个人信息收集清单
                startActivity(new Intent(this, PersonalActivity.class));
                break;
            case R.id.m_version_ll://版本号
                // The up-to-date toast shows on every tap; no version lookup is made.
                ToastUtils.show(this, "已是最新版!");
                break;
            case R.id.logo://点击logo
                // Three taps within 1000 ms show the channel toast.
                handleLogoClick(clickWindowSize, 1000);
                break;
            case R.id.m_eva_ll://评价
                startActivity(new Intent(this, EvaActivity.class));
                break;
            case R.id.m_contact_ll://联系我们
                startActivity(new Intent(this, ContactActivity.class));
                break;
            case R.id.icp_tv://备案
                // The ICP record page is opened through HelpActivity with a fixed address.
                HelpActivity.start(this, "ICP备案", "https://beian.miit.gov.cn/#");
                break;

            // The publicity and log rows open their own screens with no extras.
            case R.id.m_publicity_ll:
                startActivity(new Intent(this, PublicityActivity.class));
                break;
            case R.id.m_log_ll:
                startActivity(new Intent(this, LogActivity.class));
                break;
        }
    }


}

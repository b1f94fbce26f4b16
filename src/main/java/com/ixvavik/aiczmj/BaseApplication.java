/*
 * Boots the app process and tracks its activities for the rest of the code. onCreate returns early
 * in the restart helper process; otherwise it records the instance and screen size, sets up
 * storage, toasts, logging and the channel, registers itself for activity callbacks, and
 * configures AutoSize, subtitle fonts and video players. initSdks runs the heavier setup:
 * initBaseConfig builds the common SDK config and requests an OAID, whose callback saves a
 * personal-info record, sets up the conversion SDK and starts the tracker. Activity callbacks keep
 * a stack of live activities and a started-count that drives a timer and a pending GrayControl
 * reload. exitToSplash uses the stack to restart the app at SplashActivity.
 */
package com.ixvavik.aiczmj;

import httpclient.HttpPlugins;
import httpclient.wrapper.cache.CacheMode;
import httpclient.wrapper.callback.Consumer;
import httpclient.wrapper.param.Param;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cgfay.camera.utils.APP;
import com.dmcbig.mediapicker.utils.lu4e28_2;
import com.ixvavik.aiczmj.aiui.activity.SplashActivity;
import com.ixvavik.aiczmj.aiui.activity.personal.PersonalInfoRepository;
import com.ixvavik.aiczmj.customer.ServiceEventHandler;
import com.ixvavik.aiczmj.db.DBManager;
import com.ixvavik.aiczmj.aidraw.DataManager;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.aidraw.MediaPlayerManager;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.net.client.HttpClientProvider;
import com.ixvavik.aiczmj.network.bean.PersonalInfo;
import com.ixvavik.aiczmj.network.bean.SubtitleFont;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.aiczmj.provider.DataProvider;
import com.ixvavik.aiczmj.utils.AdUtils;
import com.ixvavik.aiczmj.utils.CommonConfig;
import com.ixvavik.aiczmj.utils.GravityEngineHelper;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.HookUtil;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.tools.HashUtils;
import com.ixvavik.baseutils.time.TimeFormatter;
import com.hjq.toast.Iu4e28IL11;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mingyang.common.CommonSdk;
import com.mingyang.common.bean.BaseConfig;
import com.mingyang.common.utils.EmptyUtils;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogLevel;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.QuickEntry;
import com.qiyukf.unicorn.api.QuickEntryListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.snowplowanalytics.snowplow.Snowplow;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import logging.core.util.AppLogger;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class BaseApplication extends APP implements Application.ActivityLifecycleCallbacks, DataProvider {

    public static Activity currentActivity = null;
    /**
     * Filled once in onCreate from the application's display metrics; stays 0 until then and in
     * the restart helper process.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static String appName;
    /**
     * Assigned in onCreate only when not in the restart helper process, so getInstance returns
     * null before that or inside that process.
     */
    private static BaseApplication instance = null;
    /**
     * Null until uploadPersonalInfo runs; then it holds the OAID, or its MD5 when the OAID is
     * longer than 50 characters.
     */
    private static String summary;
    /**
     * Written by the OAID callback; the conversion SDK's OAID lambda reads this field each time it
     * is called, so it sees the latest value.
     */
    private static String oaid;
    private boolean needsRefresh = false;  // 跟踪是否需要刷新
    private boolean timeoutReached = false; // 跟踪计时是否完成
    private int startedActivityCount = 0;  // 计数器来跟踪被启动的 Activity 的数量
    /**
     * Created eagerly, cancelled and set to null on the first activity start, and recreated when
     * the started-count returns to zero, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer(); // 保存定时器

    /**
     * Counts initConvertSdk retries while the Android ID is empty; it is never reset, so the
     * 10-retry limit applies once per process.
     */
    int retryCount = 0;
    /**
     * Holds each activity from its first onStart until onDestroy, without duplicates;
     * finishAllActivities finishes every entry and empties it.
     */
    private Stack<Activity> activityStack = new Stack<>();

    public static String getSummary() {
        return summary;
    }

    /**
     * Returns the same field as getSummary.
     */
    public static String getCachedSummary() {
        return summary;
    }

    public static void setSummary(String summary) {
        BaseApplication.summary = summary;
    }

    /**
     * Runs on the Timer's own thread once the delay scheduled in onActivityStopped has passed with
     * no activity started in between.
     */
    class TimeoutTask extends TimerTask {  // 定时器任务类
        @Override
        public void run() {
            timeoutReached = true;
        }
    }

    public static String getClientId() {
        return GravityEngineHelper.getInstance().getCurrentClientId();
    }

    // 获取安装来源包名，出错时返回异常信息
    public static String getInstallerPackageName() {
        // On API 30 and above the initiating package comes from the install source info; older
        // versions use getInstallerPackageName. Any exception, including a null instance, is
        // turned into its message, which can itself be null.
        try {
            PackageManager packageManager = getInstance().getPackageManager();
            String packageName = getInstance().getPackageName();
            if (Build.VERSION.SDK_INT >= 30) {
                return packageManager.getInstallSourceInfo(packageName).getInitiatingPackageName();
            }
            return packageManager.getInstallerPackageName(packageName);
        } catch (Exception e) {
            return e.getMessage();
        }
    }


    /**
     * True while at least one activity sits between onStart and onStop.
     */
    public boolean hasStartedActivity() {
        return startedActivityCount > 0;
    }

    /**
     * Runs the SDK setup in a fixed order: provider hook, AutoSize, refresh header and footer,
     * analytics, Hawk, base config, HTTP cache, then the Gravity engine. It is separate from
     * onCreate, so callers decide when it happens.
     */
    public void initSdks() {
        // init provider
        HookUtil.initProvider(this);

        //AutoSize Init
        AutoSize.checkAndInit(this);

        // 刷新
        Utils.setRefreshHeaderAndFooter();

        //友盟Init
        Utils.UMInit(this);

        // Hawk is backed by SQLite with medium encryption and logging switched off.
        Hawk.init(this)
                .setEncryptionMethod(HawkBuilder.EncryptionMethod.MEDIUM)
                .setStorage(HawkBuilder.newSqliteStorage(this))
                .setLogLevel(LogLevel.NONE)
                .build();

        // 1.初始化基础配置
        initBaseConfig();

        // 2.初始化网络请求缓存
        initHttpCache();

        // 3.GA初始化
        try {
            // exitToSplash only posts the restart to the main thread, so the Gravity init on the
            // next line still runs in this pass.
            if (CommonSdk.getInstance().getConfig() == null) {
                BaseApplication.getInstance().exitToSplash();
            }
            GravityEngineHelper.initGravityEngineSDK(this, false);
        } catch (Exception e) {
            BaseApplication.getInstance().exitToSplash();
        }
    }

    /**
     * Every request built by HttpPlugins gets a "base" parameter from the interceptor. Responses
     * are cached under the common cache path with a 512000-byte limit, and the cache is read only
     * when the network request fails.
     */
    private void initHttpCache() {
        //初始化网络请求
        //缓存
        Consumer<Param<?>> commonHeadersInterceptor = new Consumer<Param<?>>() {
            @Override
            public void accept(Param<?> builder) {

                // Evaluated per request, so each request carries the base params current at that
                // moment.
                builder.add("base", HttpClientProvider.getBaseParams());
            }
        };

        HttpPlugins.init(HttpClientProvider.getHttpClient())
                .setDebug(false, true, 2)
                .setCache(new File(CommonConfig.getCachePath()), 512000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                .setOnParamAssembly(commonHeadersInterceptor);
    }

    /**
     * AppConfig is initialized first because the device, OS, language, version and user-agent
     * fields below are read from it. The channel stored in onCreate becomes df, and the user and
     * session ids come from UserManager.
     */
    public void initBaseConfig() {
        AppConfig.getInstance().init();

        BaseConfig baseConfig = new BaseConfig();
        AppConfig.getInstance();
        baseConfig.setSha1("bda812d8ef7d59231d03ea015d08c955fd695b22");
        baseConfig.setDf(AppConstants.cachedToken);//appChannel

        baseConfig.setUserid(UserManager.getInstance().userId);
        baseConfig.setSid(UserManager.getInstance().sessionId);
        baseConfig.setDeviceid(AppConfig.getInstance().deviceId);
        baseConfig.setOsid(AppConfig.getInstance().osId);
        baseConfig.setLg(AppConfig.getInstance().language);// 在线语言
        baseConfig.setVersion(AppConfig.getInstance().version);
        baseConfig.setUa(AppConfig.getInstance().userAgent);
        baseConfig.setAp("wifi");
        baseConfig.setAppid("andaiczmj");
        baseConfig.setUag(AppConfig.getInstance().uag);
        baseConfig.setImei("");
        baseConfig.setIp("");
        baseConfig.setIdfa("");
        baseConfig.setDebug(false);
        try {
            // The track id is looked up once and cached in AppConstants.fallbackUrl; if the lookup
            // throws, the error is logged and the config gets no track id.
            if (StringUtil.isEmpty(AppConstants.fallbackUrl)) {
                AppConstants.fallbackUrl = AdUtils.getTrackId(BaseApplication.getInstance(), "com.ixvavik.aiczmj");
            }
            baseConfig.setTrackId(AppConstants.fallbackUrl);
        } catch (Exception e) {
            AppLogger.debug(e.getMessage());
        }

        baseConfig.setAdUrl(GrayControl.getInstance().getAdUrl());
        CommonSdk.getInstance().init("andaiczmj", baseConfig);

        // Oaid init
        CommonSdk.getInstance().requestOaid(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oid) {
                oaid = oid;
                AppConstants.currentUrl = oaid;
                AppLogger.debug("oaid:: " + oid);

                if (!EmptyUtils.isEmpty(oid))
                    uploadPersonalInfo();
                initConvertSdk();
                CommonSdk.getInstance().startTracker("appTracker", false);
            }
        });

        // These Android ID fields are set on baseConfig after CommonSdk.init has received it;
        // initConvertSdk sets them again on CommonSdk's config.
        baseConfig.setAndroidid(Utils.getAndroidId());
        baseConfig.setAndroididmd5(HashUtils.md5(Utils.getAndroidId()));
    }

    /**
     * Waits for an Android ID by retrying once every 1000 ms, at most 10 times. For example, if
     * the ID first appears on the third call, retryCount ends at 2. After ten empty retries it
     * goes on with the empty ID.
     */
    private void initConvertSdk() {
        AppLogger.debug("initAppConvert" + Thread.currentThread().getName());
        String androidId = Utils.getAndroidId();
        if (EmptyUtils.isEmpty(androidId)) {
            if (retryCount < 10) {
                retryCount++;
                postDelayed(this::initConvertSdk, 1000);
                return;
            }
        }

        // The posted block first writes the Android ID, and its MD5 when non-empty, into
        // CommonSdk's config. It then passes that config as JSON to the tracker's app id and gives
        // the ID to the Gravity helper. Any exception there is rethrown, so the conversion setup
        // below is skipped.
        post(() -> {
            try {
                CommonSdk.getInstance().getConfig().setAndroidid(androidId);
                if (EmptyUtils.isNotEmpty(androidId)) {
                    CommonSdk.getInstance().getConfig().setAndroididmd5(HashUtils.md5(androidId));
                }

                if (Snowplow.getTracker("appTracker") != null) {
                    Snowplow.getTracker("appTracker").setAppId(GsonUtils.beanToJson(CommonSdk.getInstance().getConfig()));
                } else {
                    AppLogger.error("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
                }

                GravityEngineHelper.initDeviceIdId(androidId);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // 巨量
            com.bytedance.ads.convert.lu4e28.iiLlu4e2811LI_2 convertConfig = new com.bytedance.ads.convert.lu4e28.iiLlu4e2811LI_2();
            convertConfig.丨lLlLI(true);
            convertConfig.丨L(false);
            convertConfig.i丨lliIi(true);
            convertConfig.IL丨L(true);
            convertConfig.iiIlLlIIl(() -> {
                AppLogger.debug("setCustomOaidCallback oaid = " + oaid);
                return oaid;
            });

            convertConfig.LiliIlll(() -> {
                AppLogger.debug("setCustomAndroidIDCallback Utils.getAndroidId() = " + androidId);
                return androidId;
            });
            com.bytedance.ads.convert.iiLlu4e2811LI_2.Ll丨iiL.ilL1lLl丨(BaseApplication.getInstance(), convertConfig);
        });
    }

    /**
     * Callbacks are unregistered first so that finishing activities cannot change activityStack
     * while finishAllActivities iterates over it. The restart is posted to the main looper, so it
     * runs after the current message; any exception is only printed.
     */
    public void exitToSplash() {
        try {
            unregisterActivityLifecycleCallbacks(this);
            finishAllActivities();
            Intent intent = new Intent(this, SplashActivity.class);
            // The restart intent relies on these flags, because restartApp starts it from the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // 这些 flags 确保整个应用的 Activity 任务栈都被清理

            new Handler(Looper.getMainLooper()).post(() -> {
                restartApp(intent);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The restart helper process skips all setup, so instance, screen size and every SDK stay
        // uninitialized there.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            return;
        }

        instance = this;

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        DBManager.init(this);

        // 吐司初始化
        Iu4e28IL11.I丨L1I(this);
        Iu4e28IL11.丨1(false);

        // 日志打印
        AppLogger.init(false, "KLog");

        // 1.初始化基础配置
        AppConstants.cachedToken = Utils.getAppChannel();

        // 友盟预初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", Utils.getAppChannel());
        // Registering here means the stack and started-count include the very first activity.
        registerActivityLifecycleCallbacks(this);

        // Init AutoSize
        initAutoSize();

        // Each TextBean becomes a SubtitleFont built from its ttfId, with its title used for both
        // name arguments.
        List<SubtitleFont> subtitleFonts = new ArrayList<>();
        List<TextBean> textBeans = DataManager.getInstance().createEmptyList();
        for (TextBean textBean : textBeans) {
            subtitleFonts.add(new SubtitleFont(textBean.ttfId, textBean.title, textBean.title));
        }
        initSubtitleFonts(this, subtitleFonts);
        initPlayers();
    }

    /**
     * Does nothing in this class; onCreate calls it with the font list it just built.
     */
    public void initSubtitleFonts(Context context, List<SubtitleFont> subtitleFonts) {}


    private void initPlayers() {
        MediaPlayerManager.getDefault().init(this, getPackageName());

        // The video player uses the Exo2 manager; the render type is set to 2 on the next line.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        GSYVideoType.setRenderType(2);
    }


    /**
     * Starts the intent and then kills the current process, so the splash activity comes up in a
     * fresh process.
     */
    private void restartApp(Intent intent) {
        startActivity(intent);
        // 确保旧的进程不再继续
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns "-1" when CommonSdk has no config or the getter throws.
     */
    public String getDeviceOaid() {
        try {
            return CommonSdk.getInstance().getConfig().getOaid();
        } catch (Exception e) {
            AppLogger.debug(e.getMessage());
        }
        return "-1";
    }

    /**
     * Builds customer-service options: a quick-entry click finishes the host activity when its
     * context is an Activity. The event factory returns a ServiceEventHandler for event type 5 and
     * null for all other types.
     */
    private YSFOptions createUnicornOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.sdkEvents = new SDKEvents();

        // 右边图标设置
        QuickEntryListener quickEntryListener = new QuickEntryListener() {
            @Override
            public void onClick(Context context, String s, QuickEntry quickEntry) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            }
        };
        options.quickEntryListener = quickEntryListener;

        // 其他事件设置
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int eventType) {
                if (eventType == 5) {
                    return new ServiceEventHandler(BaseApplication.getInstance());
                }
                return null;
            }
        };

        return options;
    }

    /**
     * Before each adaptation, this picks one of three design sizes from two checks on the
     * activity. If the first check fails, it uses 414x867 with dp and sp support. If both pass, it
     * uses 1768x867 with dp and sp support off. If only the first passes, it uses 867x414, also
     * without dp or sp.
     */
    private void initAutoSize() {
        onAdaptListener onAutoSizeAdapt = new onAdaptListener() {
            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                // With no activity, the global AutoSize config is left as the previous adaptation
                // set it.
                if (activity == null) return;
                // The design width and height are set from the activity's current window pixels
                // before setDesignSize is applied.
                int[] windowSize = new int[]{activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels};
                AppLogger.debug("windowSize[0] = " + windowSize[0] + " ;windowSize[0] = " + windowSize[1]);
                AppLogger.debug("ScreenUtils.isLargeScreen(activity) = " + lu4e28_2.丨lLlLI(activity));
                if (lu4e28_2.丨lLlLI(activity)) {
                    AppLogger.debug("ScreenUtils.isLargeWindow(activity) = " + lu4e28_2.LiliIlll(activity));
                    if (lu4e28_2.LiliIlll(activity)) {
                        AppLogger.debug("setDesignSize 1768 867");
                        AutoSizeConfig.getInstance()
                                .setCustomFragment(false).setLog(false)
                                .getUnitsManager()
                                .setSupportSP(false)
                                .setSupportDP(false)
                                .setDesignSize(1768, 867);
                    } else {
                        AppLogger.debug("setDesignSize 867 414");
                        AutoSizeConfig.getInstance()
                                .setCustomFragment(false).setLog(false)
                                .getUnitsManager()
                                .setSupportSP(false)
                                .setSupportDP(false)
                                .setDesignWidth(windowSize[0])
                                .setDesignHeight(windowSize[1])
                                .setDesignSize(867, 414);
                    }
                } else {
                    AppLogger.debug("setDesignSize 414 867");
                    AutoSizeConfig.getInstance()
                            .setCustomFragment(false).setLog(false)
                            .getUnitsManager()
                            .setSupportSP(true)
                            .setSupportDP(true)
                            .setDesignWidth(windowSize[0])
                            .setDesignHeight(windowSize[1])
                            .setDesignSize(414, 867);
                }
            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {

            }
        };
        AutoSizeConfig.getInstance().setOnAdaptListener(onAutoSizeAdapt);
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The hook runs before super.attachBaseContext; a failure is printed and the base context
        // is attached anyway.
        try {
            HookUtil.attachContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(base);
    }


    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Null until the OAID callback fires.
     */
    public static String getOaid2() {
        return oaid;
    }

    /**
     * The flag is consumed by the next onActivityStarted, which reloads GrayControl once and
     * clears it.
     */
    public void setNeedRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The contains check stops a stopped activity that starts again from being pushed twice.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
        // Example: two activities started gives a count of 2, and the timer is armed only after
        // both have stopped.
        startedActivityCount += 1;

        // A start during the timeout window cancels the pending TimeoutTask, so timeoutReached
        // stays false.
        if (timer != null) {  // 当有 Activity 启动时，取消定时器
            timer.cancel();
            timer = null;
        }

        // A pending refresh reloads GrayControl on the next activity start, at most once per
        // setNeedRefresh(true).
        if (needsRefresh) {
            GrayControl.getInstance().reload();
            needsRefresh = false;  // 重置标志
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count falls by one for each stop; at zero the app has no started activity left.
        startedActivityCount -= 1;

        if (startedActivityCount == 0) {  // 当最后一个 Activity 停止时，启动定时器
            if (timer == null) {
                timer = new Timer();
            }
            // The delay comes from GrayControl in milliseconds; Timer.schedule throws for a
            // negative delay. The flag is cleared right after scheduling, so only the new task can
            // set it.
            timer.schedule(new TimeoutTask(), GrayControl.getInstance().getSplashAdRefreshTime());
            timeoutReached = false;  // 重置标志
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing an activity that is not in the stack leaves it unchanged.
        activityStack.remove(activity);
    }

    /**
     * Each tracked activity gets both finishAffinity and finish, and the stack is cleared
     * afterwards even if it was empty.
     */
    public void finishAllActivities() {
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity a : activityStack) {
                a.finishAffinity();
                a.finish();
            }
        }
        activityStack.clear(); // 清空 Stack
    }

    /**
     * Appends a record to the stored personal-info list and saves the whole list back, then
     * derives summary from the OAID. Example: a 64-character OAID is stored in summary as its MD5,
     * while a 36-character one is kept unchanged.
     */
    private void uploadPersonalInfo() {
        List<PersonalInfo> personalInfoList = PersonalInfoRepository.getInstance().getList(PersonalInfoRepository.PERSONAL_INFO_KEY);

        PersonalInfo personalInfo = new PersonalInfo();
        // The pattern receives whole seconds, so a millisecond time of 1700000000123 is passed as
        // "1700000000", while the timestamp field keeps the full milliseconds.
        personalInfo.time = TimeFormatter.formatSeconds("" + System.currentTimeMillis() / 1000, "yyyy年MM月dd日  HH:mm:ss");
        personalInfo.content = oaid;
        personalInfo.timestamp = System.currentTimeMillis() + "";

        personalInfoList.add(personalInfo);

        PersonalInfoRepository.getInstance().saveList(PersonalInfoRepository.PERSONAL_INFO_KEY, personalInfoList);

        if (!StringUtil.isEmpty(oaid)) {
            if (oaid.length() > 50) {
                summary = HashUtils.md5(oaid);
            } else {
                summary = oaid;
            }
        }
    }

}

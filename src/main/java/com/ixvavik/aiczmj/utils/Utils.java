/*
 * Static helpers shared across the app: they start screens, show permission and pay notices, set
 * up analytics, refresh layouts and folders, read device and package data, convert sizes and
 * numbers, parse colors, clean pause-tagged text, shrink pictures and style the status bar. Every
 * screen start goes through one private startActivity, which adds a new-task flag when the context
 * is not an activity. Static state is shared by all callers: the cached channel used by
 * getAppChannel and UMInit, the last accepted click time, and the tool icon map. The pay and
 * permission dialogs store answers in SPUtils so later calls can skip the notice or check a
 * refusal.
 */
package com.ixvavik.aiczmj.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.aiui.activity.mine.MobileLoginActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.VipCenterActivityOld;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicWorksActivity;
import com.ixvavik.aiczmj.callback.ItemClickListener;
import com.ixvavik.aiczmj.callback.ParamsListener;
import com.ixvavik.aiczmj.ui.dialog.AgreementHelper;
import com.ixvavik.aiczmj.ui.dialog.ConfirmDialog;
import com.ixvavik.baseutils.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common helpers: screen starts, device info, size conversions, tip dialogs...
 */
public class Utils {

    /**
     * Each agreement page URL is this base, then a page path, then the shared query below.
     */
    private static final String AGREEMENT_BASE = "https://www.agreement.example/newapp/default/#/pages/";
    private static final String AGREEMENT_QUERY = "?app=AI创作漫剧&abb=示例&c=示例企业&type=tw&appid=YOUR_APP_ID";
    // The longest side a picture keeps before upload.
    private static final int MAX_IMAGE_SIDE = 2048;
    /**
     * Request code for the runtime permission request; the activity's onRequestPermissionsResult
     * receives the results with this code.
     */
    private static final int REQUEST_PERMISSION = 1001;

    // Tool id to its icon; tools missing here show the default icon.
    private static final Map<String, Integer> TOOLS_MAP = new HashMap<>();

    /**
     * Shared by every isFastDoubleClick caller, so a tap on one button can block a tap on another
     * within the interval.
     */
    private static long lastClickTime;
    /**
     * Null until the first getAppChannel call fills it; after that the manifest is not read again.
     */
    private static String appChannel;

    // ---------------- screens ----------------

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-activity context, such as the application, throws unless
        // the new task flag is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goLogin(Context context) {
        startActivity(context, new Intent(context, MobileLoginActivity.class));
    }

    /**
     * tab 0 opens the membership page, 1 the add-on pack page.
     */
    public static void goVipCenter(Context context, int tab) {
        Intent intent = new Intent(context, VipCenterActivityOld.class);
        // The VIP screen reads the tab from the "key" extra.
        intent.putExtra("key", tab);
        startActivity(context, intent);
    }

    public static void goWorks(Context context) {
        startActivity(context, new Intent(context, AiComicWorksActivity.class));
    }

    /**
     * A logged-out user is sent to login, anyone else to the VIP center on the given tab.
     */
    public static void goCheckVipToast(Context context, int tab) {
        if (!UserManager.getInstance().isLogin()) {
            ToastUtils.show(context, "请先登录");
            goLogin(context);
        } else {
            ToastUtils.show(context, "该功能仅会员可使用，请先开通会员");
            goVipCenter(context, tab);
        }
    }

    /**
     * Explains why the permissions are needed, then asks for them. All-files access is granted in
     * the system settings from Android 11 on.
     */
    public static void goPermission(Activity activity, List<String> msgList, List<String> permissions) {
        // The reasons are joined one per line into the dialog body. Permissions are requested only
        // after the user confirms, and cancelling does nothing.
        AgreementHelper.showConfirmDialog(activity, "权限申请", TextUtils.join("\n", msgList), "去授权", "取消",
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        requestPermissions(activity, permissions);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private static void requestPermissions(Activity activity, List<String> permissions) {
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            // All-files access cannot be requested at runtime. From Android 11 on, the user is
            // sent to its settings page; before that, it is replaced by the read and write storage
            // permissions.
            if (!Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                runtime.add(permission);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
            } else {
                runtime.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        // If nothing is left to request, no system dialog is shown; the settings page may have
        // been opened instead.
        if (!runtime.isEmpty()) {
            ActivityCompat.requestPermissions(activity, runtime.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    // ---------------- dialogs ----------------

    /**
     * Two buttons: left reports 0, right reports 1.
     */
    public static void showTip(Context context, String message, String leftText, String rightText, ItemClickListener listener) {
        AgreementHelper.showConfirmDialog(context, "提示", message, leftText, rightText, listener);
    }

    /**
     * Each pay channel (payType 1, or any other) has its own data notice, shown until it is agreed
     * to once; the listener gets 1 to go on paying.
     */
    public static void showPayTip(Activity activity, int payType, ItemClickListener listener) {
        // Separate keys let each channel be agreed to on its own: payType 1 uses one key, and
        // every other value uses the other.
        String key = payType == 1 ? "wechat_pay_tip" : "alipay_pay_tip";
        // Once the notice has been agreed to, the listener gets 1 at once and no dialog appears.
        if ((boolean) SPUtils.get(key, false)) {
            listener.onItemsClick(1);
            return;
        }
        String payName = payType == 1 ? "微信" : "支付宝";
        String message = "使用" + payName + "支付时，为保障账户和资金安全，" + payName
                + "需要收集和使用您的设备标识、基本设备信息和网络信息。是否同意并继续支付？";
        showTip(activity, message, "不同意", "同意", position -> {
            // Only agreement is stored, so after a refusal the notice shows again on the next
            // payment; the listener gets the position either way.
            if (position == 1) {
                SPUtils.put(key, true);
            }
            listener.onItemsClick(position);
        });
    }

    /**
     * Agreeing closes the notice through onClose; refusing is stored under refuseKey and reported
     * through cancel.
     */
    public static void showRequestPermission(Context context, String message, String refuseKey, ParamsListener listener) {
        AgreementHelper.showConfirmDialog(context, "权限说明", message, "同意", "拒绝", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Nothing is requested here; onClose is only the caller's cue to go on.
                listener.onClose();
            }

            @Override
            public void onCancel() {
                // The refusal is kept under refuseKey so callers can check it before asking again.
                SPUtils.put(refuseKey, true);
                listener.cancel();
            }
        });
    }

    // ---------------- set-up ----------------

    public static void UMInit(Context context) {
        // The analytics channel is the value getAppChannel reports, so this call also fills the
        // channel cache if it is still empty.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", getAppChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * Classic header and footer for every SmartRefreshLayout.
     */
    public static void setRefreshHeaderAndFooter() {
        // These static creators apply to every SmartRefreshLayout that builds its header and
        // footer after this call.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public static void createCacheDirectory() {
        // mkdirs also creates missing parent folders. Its result is ignored, so a folder that
        // already exists is no error.
        new File(CommonConfig.getCachePath()).mkdirs();
    }

    /**
     * Work folders on external storage.
     */
    public static void createDirectory() {
        new File(CommonConfig.getTmpPath()).mkdirs();
        new File(CommonConfig.getVoiceDataPath()).mkdirs();
        new File(CommonConfig.getSignPath()).mkdirs();
    }

    // ---------------- device and app info ----------------

    /**
     * The channel from the manifest's UMENG_CHANNEL meta-data, "official" without it.
     */
    public static String getAppChannel() {
        if (appChannel == null) {
            String channel = null;
            try {
                Context context = BaseApplication.getInstance();
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    // The value is read as an Object because a numeric meta-data value is stored
                    // as a number, not as a string.
                    Object value = metaData.get("UMENG_CHANNEL");
                    channel = value == null ? null : String.valueOf(value);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A missing package, missing meta-data and an empty value all end as "official", and
            // the result is cached.
            appChannel = TextUtils.isEmpty(channel) ? "official" : channel;
        }
        return appChannel;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "" so callers can test the result with isEmpty.
        return id == null ? "" : id;
    }

    /**
     * The android id, or a random id kept from the first start when the device has none.
     */
    public static String getDeviceId(Context context) {
        String id = getAndroidId();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Without an android id, a random 32-character hex id is made once, stored under
        // device_uuid and read back on later calls.
        id = (String) SPUtils.get("device_uuid", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.put("device_uuid", id);
        }
        return id;
    }

    private static PackageInfo getPackageInfo() {
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The callers below turn null into "" or 0.
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isHasNet(Context context) {
        // A missing service and no active network both count as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when called again within interval ms of the last call that returned false.
     */
    public static boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        // Example with interval 500: a call 300 ms after the last accepted one returns true and
        // leaves lastClickTime unchanged, so a call at 600 ms returns false. The first call
        // normally returns false because lastClickTime starts at 0.
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The three agreement pages differ only in the page path between the base and the query.
     */
    public static String getAgreementUrl() {
        return AGREEMENT_BASE + "agreement/agreement" + AGREEMENT_QUERY;
    }

    public static String getPricacyUrl() {
        return AGREEMENT_BASE + "privacy/privacy" + AGREEMENT_QUERY;
    }

    public static String getUserStatementUrl() {
        return AGREEMENT_BASE + "userAgreement/userAgreement" + AGREEMENT_QUERY;
    }

    public static Map<String, Integer> getToolsMap() {
        // The same static map is returned each time, so a change made by one caller is seen by
        // all.
        return TOOLS_MAP;
    }

    // ---------------- sizes and numbers ----------------

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dip) {
        // Uses the system display metrics instead of a context's, so no context is needed.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font size setting, so text sizes follow that setting.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * v1 / v2 rounded half up to scale decimals.
     */
    public static float div(String v1, String v2, int scale) {
        // Divides exactly, then rounds half up. For example, ("10", "3", 2) gives 3.33 and ("2",
        // "3", 2) gives 0.67. A zero divisor throws ArithmeticException, and a non-number throws
        // NumberFormatException.
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Formats a number string with a DecimalFormat pattern, e.g. ("#.##", "19.900") gives "19.9".
     */
    public static String setFormat(String pattern, String value) {
        // The value is parsed as a BigDecimal so no float error enters before formatting.
        // DecimalFormat's default half-even rounding applies; for example, ("0.00", "5") gives
        // "5.00".
        return new DecimalFormat(pattern).format(new BigDecimal(value.trim()));
    }

    /**
     * "#RRGGBB", "#RRGGBBAA" (alpha last) or "rgba(r, g, b, a)" with a from 0 to 1; the "#" may be
     * left out. Anything else throws IllegalArgumentException.
     */
    public static int parseRgbaColor(String color) {
        String s = color.trim();
        if (s.startsWith("rgb")) {
            // The text between the parentheses is split on commas: 3 parts mean an opaque color,
            // and 4 parts add an alpha.
            String[] parts = s.substring(s.indexOf('(') + 1, s.lastIndexOf(')')).split(",");
            if (parts.length != 3 && parts.length != 4) {
                throw new IllegalArgumentException("Unknown color " + color);
            }
            // Alpha 0.5 becomes Math.round(127.5) = 128, so "rgba(255, 0, 0, 0.5)" gives
            // 0x80FF0000.
            int alpha = parts.length == 4 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()));
        }
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        // The value is parsed as a long so 8 hex digits cannot overflow. A non-hex string throws
        // NumberFormatException.
        long value = Long.parseLong(s, 16);
        if (s.length() == 6) {
            // Six digits are RGB with full alpha, so "#336699" becomes 0xFF336699.
            return (int) (0xFF000000L | value);
        }
        if (s.length() == 8) {
            // The trailing alpha byte moves to the top and the RGB bytes shift down, so
            // "#FF000080" becomes 0x80FF0000.
            return (int) (((value & 0xFF) << 24) | (value >> 8));
        }
        throw new IllegalArgumentException("Unknown color " + color);
    }

    // ---------------- text ----------------

    /**
     * Matches pause tags such as "[1.5秒]"; group 1 is the number of seconds.
     */
    public static Matcher getTimesNumber(String text) {
        // The pattern is compiled on each call, and the matcher is returned unstarted, so callers
        // loop with find(). "[1.5秒]" gives group 1 "1.5", and "[2秒]" gives "2".
        return Pattern.compile("\\[(\\d+(?:\\.\\d+)?)秒\\]").matcher(text);
    }

    /**
     * Keeps letters, digits, spaces, pause brackets and the marks that set pauses.
     */
    public static String filter(String text) {
        // \p{L} covers CJK characters, so pause tags such as "[2秒]" survive; for example,
        // "ab~[2秒]!" becomes "ab[2秒]!".
        return text.replaceAll("[^\\p{L}\\p{N}\\s,.!?%，。！？、\\[\\]]", "");
    }

    // ---------------- images ----------------

    /**
     * Scales a picture down so its longer side is at most 2048 px and returns the new JPEG's path;
     * a smaller or unreadable picture keeps its own path.
     */
    public static String maximumResolutionOfOneSideOfAnImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size. An unreadable file leaves -1, which passes the
        // check below, so the original path is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= MAX_IMAGE_SIDE) {
            return path;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // inSampleSize doubles only while the decoded side would stay at least 2048. This saves
        // memory without going below the target: a 5000 px side stops at 2 and decodes to about
        // 2500 px.
        while (side / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The remaining shrink is exact: 2500x1500 scaled by 2048/2500 = 0.8192 gives 2048x1229.
        float scale = (float) MAX_IMAGE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same bitmap, and that bitmap must not be recycled
            // while it is still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // Each output file is named by the current time, and its folder is created in case it is
        // missing.
        File out = new File(CommonConfig.getTmpPath(), "scaled_" + System.currentTimeMillis() + ".jpg");
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        } finally {
            // The bitmap is recycled after compressing in every case, including the error path.
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    // ---------------- status bar ----------------

    /**
     * Content draws under a fully transparent status bar.
     */
    public static void setStatusBarFullTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag would override the status bar color, and drawing the bar background
        // is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // These layout flags let content extend under the status bar while the insets stay stable.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Transparent status bar, with rootView padded down by its height.
     */
    public static void setStatusBar(Activity activity, View rootView) {
        setStatusBarFullTransparent(activity);
        // The height comes from the system dimension resource, or 0 if it is not found. It is
        // added to the existing top padding, so calling this twice pads twice.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + height,
                rootView.getPaddingRight(), rootView.getPaddingBottom());
    }
}

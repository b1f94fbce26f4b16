/*
 * Runs a VIP purchase screen: it loads VIP products, shows them in a ViewPager with an optional
 * refueling-bag page, keeps one current coupon, and starts payments. Loading products ends by
 * posting message 1000 to the handler, which builds the pages and then restores the coupon from
 * per-user preferences or fetches it from the server. applyCoupon normalizes, validates and caches
 * a fetched coupon and can push it to the VIP fragment. Payment either creates a server order and
 * hands a MiBuyInfo to the MiCommplatform SDK through the handler, or goes through a PayCenter
 * channel. SDK results arrive in finishPayProcess, which may schedule queryPayResult, and the
 * paying flag, coupon, price fields and outTradeNo are shared by all of these paths.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.aidraw.PayCenter;
import com.ixvavik.aiczmj.aidraw.UpdateChecker;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.aidraw.UserManager2;
import com.ixvavik.aiczmj.aidraw.VipManager;
import com.ixvavik.aiczmj.aiui.activity.BaseVBActivity;
import com.ixvavik.aiczmj.ui.adapter.BaseIndicatorAdapter;
import com.ixvavik.aiczmj.ui.adapter.PagerAdapter;
import com.ixvavik.aiczmj.ui.adapter.TabIndicatorAdapter;
import com.ixvavik.aiczmj.ui.dialog.AgreementDialog2;
import com.ixvavik.aiczmj.ui.dialog.EquityDialog;
import com.ixvavik.aiczmj.ui.dialog.PayDialog;
import com.ixvavik.aiczmj.ui.dialog.UseCouponDialog;
import com.ixvavik.aiczmj.aiui.fragment.VipCenterFragmentOld;
import com.ixvavik.aiczmj.aiui.fragment.VipCenterRefuelingBagFragment;
import com.ixvavik.aiczmj.api.ApiClient2;
import com.ixvavik.aiczmj.api.ApiEndpoint;
import com.ixvavik.aiczmj.api.CouponRequest;
import com.ixvavik.aiczmj.api.RequestHelper;
import com.ixvavik.aiczmj.callback.ItemClickListener;
import com.ixvavik.aiczmj.callback.ParamsListener;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.binding.ActivityVipCenterOldBinding;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.manager.bean.ChargeInfo;
import com.ixvavik.aiczmj.network.bean.CouponInfos;
import com.ixvavik.aiczmj.network.bean.VipProductRsp;
import com.ixvavik.aiczmj.network.bean.VipProducts;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.aiczmj.widget.MyCommonNavigator;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/app/VipCenterActivityOld")
public class VipCenterActivityOld extends BaseVBActivity<ActivityVipCenterOldBinding> implements OnPayProcessListener {

    /**
     * Scene values sent to the coupon endpoint. SCENE_DEFAULT also allows falling back to
     * CouponRequest when that endpoint yields nothing, and SCENE_REDUCE changes which coupon
     * description parseCouponList prefers.
     */
    public static final String SCENE_DEFAULT = "default";
    public static final String SCENE_REDUCE = "reduce";

    /**
     * Result channel for coupon lookups. onCouponLoaded may receive null when the server answers
     * but holds no usable coupon.
     */
    public interface CouponCallback {
        void onCouponLoaded(@Nullable CouponInfos coupon);

        void onFailed(String msg);
    }

    /**
     * Id of the last product in the loaded list whose name contains ".life". startPayFlow attaches
     * the coupon id only when the chosen productId equals this value.
     */
    private String vipProductId;
    String productId;
    String productName;
    String originalPrice;
    /**
     * Amount actually charged. couponSelectListener computes it as the life product's real price
     * minus the coupon price, and setPriceDiff can overwrite it. It must hold a number, because
     * the pay paths parse it with Double.parseDouble.
     */
    String priceDiff;
    /**
     * Order number from the latest order request. queryPayResult sends it back to the server to
     * check the order status.
     */
    String outTradeNo;
    /**
     * Set once the agreement dialog has been closed. After that, later coupon selections go
     * straight to the pay dialog.
     */
    boolean couponConfirmed = false;
    String selectedCouponId;
    /**
     * Mirrors whether the current coupon had time left the last time it was checked. It is updated
     * by loadCachedCoupon and applyCoupon.
     */
    boolean hasValidCoupon = false;
    /**
     * Current coupon, from the preference cache or from the server. It is null until one is loaded
     * and can be replaced at any time by applyCoupon.
     */
    CouponInfos coupon;
    LinearLayout contentLayout;
    private TextView titleView;
    private TextView emptyView;
    MagicIndicator tabIndicator;
    ViewPager viewPager;
    private UseCouponDialog couponDialog;
    private EquityDialog equityDialog;
    /**
     * Replaced with the server list in loadProducts. setupViewPager hands it to the VIP fragment.
     */
    private List<VipProducts> products = new ArrayList<>();
    private final List<ChargeInfo> chargeInfos = new ArrayList<>();
    VipCenterFragmentOld vipCenterFragment;
    VipCenterRefuelingBagFragment refuelingBagFragment;
    /**
     * Page the pager opens on, taken from the "key" intent extra. initView forces it to 0 when the
     * refueling-bag page is not created.
     */
    int initialTab = 0;
    ArrayList<Fragment> fragments = new ArrayList<>();
    private static final String BANNER_URL = "https://cdn.example/images/vip_banner.png";
    PagerAdapter pagerAdapter;

    /**
     * Message codes for the handler. The two pay codes carry a MiBuyInfo in msg.obj and choose the
     * pay type string for startMiPay, and MSG_QUERY_PAY triggers queryPayResult.
     */
    private final int MSG_ALIPAY = 2;
    private final int MSG_WXWAP = 3;
    private final int MSG_QUERY_PAY = 4;
    boolean needNotify = false;
    /**
     * Set when an order request starts. It is cleared in finishPayProcess or when the order
     * request fails.
     */
    boolean paying = false;    // 是否正在支付
    /**
     * Two hours in milliseconds (2 × 60 × 60 × 1000 = 7,200,000). normalizeCouponTimes uses it as
     * the fallback validity window.
     */
    private static final long COUPON_DURATION_MS = 2 * 60 * 60 * 1000L;

    /**
     * Created with the no-argument constructor while the activity is being built, so it handles
     * messages on the thread that created the activity. Network callbacks post here so that pager
     * setup and SDK pay calls run on that thread.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any message that arrives after finish(), for example a delayed query scheduled
            // just before the page closed.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_ALIPAY:
                    MiBuyInfo info1 = (MiBuyInfo) msg.obj;
                    startMiPay(info1, "ALIPAY");
                    break;
                case MSG_WXWAP:
                    MiBuyInfo info2 = (MiBuyInfo) msg.obj;
                    startMiPay(info2, "WXWAP");
                    break;
                case MSG_QUERY_PAY:
                    queryPayResult();
                    break;
                // Posted by loadProducts after the product list is stored. The pages are built
                // first, so that loadCachedCoupon runs against an existing fragment.
                case 1000:
                    setupViewPager();
                    loadCachedCoupon();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fallback coupon source. It parses the whole response with Gson and keeps only the first
     * entry of the "coupo" list. The callback can receive null when the list is missing or empty.
     */
    private void requestCoupon(CouponCallback callback) {
        CouponRequest request = new CouponRequest(this);
        request.request(new RequestCallback() {
            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }

            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                CouponInfos couponInfos = gson.fromJson(data, CouponInfos.class);
                CouponInfos selected = null;
                if (couponInfos != null && couponInfos.coupo != null && !couponInfos.coupo.isEmpty()) {
                    selected = couponInfos.coupo.get(0);
                }

                // Normalizing here gives the caller end_time and endtime in milliseconds, or a
                // fresh two-hour window when the server's times are unusable.
                normalizeCouponTimes(selected);
                callback.onCouponLoaded(selected);
            }
        });
    }

    /**
     * Restores the coupon saved under the per-user cache key. If nothing is cached, the JSON does
     * not parse, or the cached coupon has expired, it clears the entry and fetches from the server
     * without pushing to the fragment. A valid cached coupon makes no network call.
     */
    private void loadCachedCoupon() {
        String json = (String) SPUtils.get(getCouponCacheKey(), "");
        if (StringUtil.isEmpty(json)) {
            hasValidCoupon = false;
            loadCouponAndRefresh(false);
            return;
        }

        Gson gson = new Gson();
        coupon = gson.fromJson(json, CouponInfos.class);
        if (coupon == null) {
            hasValidCoupon = false;
            SPUtils.remove(getCouponCacheKey());
            loadCouponAndRefresh(false);
            return;
        }

        normalizeCouponTimes(coupon);
        // isCouponValid calls normalizeCouponTimes again, so a cached coupon whose end time is
        // missing or unparseable gets a new two-hour window here and counts as valid.
        if (!isCouponValid(coupon)) {
            hasValidCoupon = false;
            SPUtils.remove(getCouponCacheKey());
            loadCouponAndRefresh(false);
            return;
        }

        hasValidCoupon = true;
    }

    private void clearFragmentCoupon() {
        if (vipCenterFragment != null) {
            vipCenterFragment.resetAll();
        }
    }

    /**
     * Normalizes the current coupon again before handing it over, so the fragment always receives
     * millisecond times. Does nothing until the VIP fragment exists.
     */
    private void pushCouponToFragment() {
        if (vipCenterFragment != null) {
            normalizeCouponTimes(coupon);
            vipCenterFragment.applyCoupon(coupon, null);
        }
    }

    /**
     * Builds a CouponInfos from one JSON entry and tolerates several key spellings. The id comes
     * from "coupoid", else from "id", and the entry is skipped (null) when both are empty. The
     * start and end times are tried as "starttime", "start_time" and "startTime" (and the same for
     * end). optString returns "" for missing keys, so each later spelling is tried only while the
     * value is still empty.
     */
    @Nullable
    private CouponInfos parseCoupon(JSONObject object) {
        String id = object.optString("coupoid");
        if (TextUtils.isEmpty(id)) {
            id = object.optString("id");
        }
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        CouponInfos info = new CouponInfos();
        info.id = id;
        info.price = object.optString("price");
        info.desc = object.optString("desc");
        info.start_time = object.optString("starttime");
        if (TextUtils.isEmpty(info.start_time)) {
            info.start_time = object.optString("start_time");
        }
        if (TextUtils.isEmpty(info.start_time)) {
            info.start_time = object.optString("startTime");
        }
        info.end_time = object.optString("endtime");
        if (TextUtils.isEmpty(info.end_time)) {
            info.end_time = object.optString("end_time");
        }
        if (TextUtils.isEmpty(info.end_time)) {
            info.end_time = object.optString("endTime");
        }
        // endtime is kept equal to end_time, so code that reads either field sees the same value.
        info.endtime = info.end_time;
        return info;
    }

    /**
     * The activity is passed as the OnPayProcessListener, so the SDK reports back through
     * finishPayProcess. Exceptions thrown while starting the SDK are only printed, and in that
     * case no result callback is shown here.
     */
    private void startMiPay(MiBuyInfo info, String type) {
        try {
            MiCommplatform.getInstance().miUniPay(this, info, this, type, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative or zero result means expired. A null coupon gives 0 minus the current time, which
     * is always negative.
     */
    private long remainingMillis(@Nullable CouponInfos info) {
        return getCouponEndMillis(info) - System.currentTimeMillis();
    }

    /**
     * Accepts either a top-level "coupo" array or a "data" object holding "coupo" or, if that is
     * absent, "coupons". It returns the first entry whose desc equals the scene's target text,
     * otherwise the first entry that parses. Example: entries [A(desc other), B(desc target)]
     * return B, and [A(desc other)] returns A. It returns null for an empty array, no array, or
     * malformed JSON.
     */
    @Nullable
    private CouponInfos parseCouponList(String data, String scene) {
        try {
            JSONObject rootObject = new JSONObject(data);
            JSONArray couponArray = null;
            if (rootObject.has("coupo") && rootObject.optJSONArray("coupo") != null) {
                couponArray = rootObject.optJSONArray("coupo");
            } else if (rootObject.has("data") && rootObject.optJSONObject("data") != null) {
                JSONObject dataObj = rootObject.optJSONObject("data");
                if (dataObj != null) {
                    if (dataObj.optJSONArray("coupo") != null) {
                        couponArray = dataObj.optJSONArray("coupo");
                    } else {
                        couponArray = dataObj.optJSONArray("coupons");
                    }
                }
            }

            if (couponArray == null || couponArray.length() == 0) {
                return null;
            }

            String targetDesc = TextUtils.equals(scene, SCENE_REDUCE) ? "立减优惠" : "限时优惠";
            CouponInfos firstValid = null;
            for (int i = 0; i < couponArray.length(); i++) {
                JSONObject couponObj = couponArray.optJSONObject(i);
                if (couponObj == null) {
                    continue;
                }

                CouponInfos coupon = parseCoupon(couponObj);
                if (coupon == null) {
                    continue;
                }

                // Remembers the first parseable coupon, so a list with no description match still
                // yields a coupon.
                if (firstValid == null) {
                    firstValid = coupon;
                }
                if (TextUtils.equals(targetDesc, coupon.desc)) {
                    return coupon;
                }
            }
            return firstValid;
        } catch (JSONException e) {
            AppLogger.error("parseCouponInfo error=" + e.getMessage());
            return null;
        }
    }

    /**
     * Sends the coupon order request (code "10404") and, on success, reads data.outtradeno. It
     * registers the order with UpdateChecker and posts a MiBuyInfo to the handler so that the SDK
     * call runs on the handler's thread. payType 1 maps to MSG_WXWAP and any other value maps to
     * MSG_ALIPAY.
     */
    private void requestCouponPayOrder(String couponId, HashMap map1, String fee, String productName, int payType) {
        try {
            if (!TextUtils.isEmpty(couponId)) {
                map1.put("coupoid", couponId);
            }
            RequestHelper.requestGeneral(this, ApiEndpoint.BASE.getPath(), "10404", map1, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        AppLogger.log("dddd=" + jsonObject);
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        outTradeNo = jsonObject2.getString("outtradeno");
                        UpdateChecker.getInstance().startPayment(VipCenterActivityOld.this, fee, outTradeNo, productName);
                        Message msg = new Message();
                        if (payType == 1) {
                            msg.what = MSG_WXWAP;
                        } else {
                            msg.what = MSG_ALIPAY;
                        }
                        MiBuyInfo buyInfo = new MiBuyInfo();
                        buyInfo.setProductCode(productName + ".coupon");
                        buyInfo.setQuantity(1);
                        buyInfo.setCpOrderId(outTradeNo);
                        msg.obj = buyInfo;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        // A response without data.outtradeno ends here as an unchecked exception
                        // thrown inside the callback, and no pay message is posted.
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onFailed(String msg) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Creates a direct order through endpoint "1127". Fee and original price are formatted with
     * "#.##" before sending, and the response's out_trade_no becomes outTradeNo. The pay step then
     * follows the same handler route as requestCouponPayOrder, with product code productName +
     * ".coupon" and quantity 1.
     */
    private void requestPayOrder(int type, String fee, boolean needNotify, String productName) {
        // paying is cleared in finishPayProcess or when the order request fails. While it is set,
        // the xiaomi2 path refuses to start another order.
        paying = true;
        HashMap params = new HashMap();
        params.put("type", "1");
        params.put("fee", Utils.setFormat("#.##", "" + fee));
        params.put("originPrice", Utils.setFormat("#.##", "" + originalPrice));
        params.put("neednotifyadd", "1");
        params.put("productName", productName);

        ApiClient2.post(this, "1127", new Gson().toJson(params), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    AppLogger.log("dddd=" + Thread.currentThread().getName());
                    JSONObject jsonObject = new JSONObject(data);
                    outTradeNo = jsonObject.getString("out_trade_no");
                    UpdateChecker.getInstance().startPayment(VipCenterActivityOld.this, fee, outTradeNo, productName);
                    Message msg = new Message();
                    // Same mapping as the coupon order: type 1 sends the WXWAP type, anything else
                    // sends ALIPAY.
                    if (type == 1) {
                        msg.what = MSG_WXWAP;
                    } else {
                        msg.what = MSG_ALIPAY;
                    }
                    MiBuyInfo buyInfo = new MiBuyInfo();
                    buyInfo.setProductCode(productName + ".coupon");
                    buyInfo.setQuantity(1);
                    buyInfo.setCpOrderId(outTradeNo);
                    msg.obj = buyInfo;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                paying = false;
            }
        });
    }

    /**
     * Starts payment for the chosen type after Utils.showPayTip reports item 1. On the "xiaomi2"
     * token branch it needs no pay in progress and a non-null SDK login before creating an order.
     * Other tokens go to PayCenter: channel 1 for payType 1 (with originalPrice), channel 2
     * otherwise (with 1.0 in that position).
     */
    private void startPayFlow(int payType) {
        if ("xiaomi2".equals(AppConstants.cachedToken)) {
            Utils.showPayTip(VipCenterActivityOld.this, payType, new ItemClickListener() {
                @Override
                public void onItemsClick(int item) {
                    if (item == 1) {
                        if (paying) {
                            showToast("正在发起支付中,请稍等!");
                            return;
                        }
                        if (MiCommplatform.getInstance().getLoginInfo() != null) {
                            // 发送订单请求
                            requestPayOrder(payType, priceDiff, needNotify, productName);
                        } else {
                            showToast("长时间未登录，请重新登录");
                        }
                    }
                }
            });
        } else {
            Utils.showPayTip(VipCenterActivityOld.this, payType, new ItemClickListener() {
                @Override
                public void onItemsClick(int item) {
                    if (item == 1) {
                        String couponId;
                        // The coupon id is attached only when buying the ".life" product that
                        // vipProductId recorded. Every other product is sent with "0".
                        if (productId.equals(vipProductId)) {
                            couponId = coupon.id;
                        } else {
                            couponId = "0";
                        }
                        if (payType == 1) {
                            PayCenter.ChannelPay1.get(VipCenterActivityOld.this).pay(productName,
                                    "1",
                                    Double.parseDouble(priceDiff),
                                    Double.parseDouble(originalPrice),
                                    1,
                                    couponId,
                                    productId,
                                    VipCenterActivityOld.this);
                        } else {
                            PayCenter.ChannelPay2.get(VipCenterActivityOld.this).pay(productName,
                                    "2",
                                    Double.parseDouble(priceDiff),
                                    1.0,
                                    1,
                                    couponId,
                                    productId,
                                    VipCenterActivityOld.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * On the first page the VIP fragment can consume the back action, for example to close its own
     * UI. In that case the activity stays open.
     */
    private void exitPage() {
        if (viewPager.getCurrentItem() == 0 && vipCenterFragment != null && vipCenterFragment.handleBackPressed()) {
            return;
        }
        finish();
    }

    /**
     * Builds the pager from the loaded products. The refueling-bag fragment is added as a second
     * page only when it is enabled. The offscreen limit equals the page count, so both pages stay
     * alive while the user switches tabs.
     */
    private void setupViewPager() {
        vipCenterFragment = VipCenterFragmentOld.newInstance(products);
        fragments.add(vipCenterFragment);
        if (UserManager2.getInstance().isRefuelingBagEnabled()) {
            refuelingBagFragment = VipCenterRefuelingBagFragment.newInstance(chargeInfos);
            fragments.add(refuelingBagFragment);
        }
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(initialTab);
    }

    /**
     * Returns true when the cached "updateListBasedOnSvipStatus" flag is already set, or when the
     * VIP status is "0" or "1". In the second case it also stores the flag, so later calls stay
     * true. Any other status writes false and returns false.
     */
    private boolean checkSvipUpdate() {
        boolean isUpdate = (boolean) SPUtils.get("updateListBasedOnSvipStatus", false);
        if (isUpdate) {
            return true;
        }
        if (TextUtils.equals(CommonSetting.instance().getVipStatus(), "0") ||
                TextUtils.equals(CommonSetting.instance().getVipStatus(), "1") ||
                isUpdate) {
            SPUtils.put("updateListBasedOnSvipStatus", true);
            return true;
        } else {
            SPUtils.put("updateListBasedOnSvipStatus", false);
        }
        return false;
    }

    /**
     * Fetches with the default scene, so a failed or empty answer falls back to CouponRequest.
     * Failures are ignored here, which leaves coupon and hasValidCoupon unchanged.
     */
    private void loadCouponAndRefresh(boolean pushToFragment) {
        fetchCoupons(SCENE_DEFAULT, new CouponCallback() {
            @Override
            public void onCouponLoaded(@Nullable CouponInfos fetchedCoupon) {
                applyCoupon(fetchedCoupon, pushToFragment);
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /**
     * Common sink for fetched coupons. It normalizes the times, replaces the current coupon, then
     * either drops the cache entry or saves the coupon as JSON under the per-user key.
     * pushToFragment decides whether the VIP fragment is reset or given the coupon. A null coupon
     * counts as invalid.
     */
    private void applyCoupon(@Nullable CouponInfos fetchedCoupon, boolean pushToFragment) {
        normalizeCouponTimes(fetchedCoupon);
        coupon = fetchedCoupon;

        if (!isCouponValid(coupon)) {
            hasValidCoupon = false;
            SPUtils.remove(getCouponCacheKey());
            if (pushToFragment) {
                clearFragmentCoupon();
            }
            return;
        }

        hasValidCoupon = true;
        SPUtils.put(getCouponCacheKey(), new Gson().toJson(coupon));
        if (pushToFragment) {
            pushCouponToFragment();
        }
    }

    /**
     * Asks endpoint "1128" for the order's status, sending the stored outTradeNo and the uid saved
     * under "xiaomi_uid". On TRADE_SUCCESS it resets the consume count, refreshes user rights and
     * broadcasts "pay_vip_success", which onRefresh answers by finishing this screen.
     */
    private void queryPayResult() {
        String uid = (String) SPUtils.get("xiaomi_uid", "");
        HashMap params = new HashMap();
        params.put("out_trade_no", outTradeNo);
        params.put("uid", uid);
        ApiClient2.post(this, "1128", new Gson().toJson(params), new RequestCallback() {
            @Override
            public void onFailed(String msg) {
                dismissDialog();
                showToast("查询失败，请联系客服!");
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                    String orderStatus = jsonObject2.getString("orderStatus");
                    if ("TRADE_SUCCESS".equals(orderStatus)) {
                        dismissDialog();
                        CommonSetting.instance().setConsumeNums(0);
                        RxBus.get().post("refresh", new EditorState("pay_vip_success"));
                        VipManager.getInstance(VipCenterActivityOld.this).fetchUserRights("payVip", null);
                        showToast("支付成功!");
                    } else {
                        dismissDialog();
                        showToast("支付未完成，如已扣款请联系客服!");
                    }

                } catch (JSONException e) {
                    // A response that cannot be parsed schedules another query after 1 s. A parsed
                    // status other than TRADE_SUCCESS closes the dialog and does not retry.
                    handler.sendEmptyMessageDelayed(MSG_QUERY_PAY, 1000);
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindClickListeners() {
        // Back clicks go through onBackClick, so the fragment can still intercept them via
        // exitPage.
        getBinding().titleBar.backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * Requests products of type "101" (code "10201") behind a loading dialog. On success it keeps
     * the list and records the id of the last ".life" product, because the loop has no break, and
     * then posts message 1000. A response without data closes the dialog without building any
     * page.
     */
    private void loadProducts() {
        showDialog("加载中...");
        HashMap<String, Object> hashMap = new HashMap();
        hashMap.put("apiversion", "0");
        hashMap.put("producttype", "101");
        RequestHelper.requestGeneral(this, ApiEndpoint.PRODUCT.getPath(), "10201", hashMap, new RequestCallback() {
            @Override
            public void onFailed(String msg) {
                dismissDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissDialog();
                VipProductRsp vipProductRsp = GsonUtils.jsonToBean(data, VipProductRsp.class);
                if (vipProductRsp != null && vipProductRsp.getData() != null) {
                    products = vipProductRsp.getData();
                    for (int i = 0; i < products.size(); i++) {
                        if (products.get(i).getProductname().contains(".life")) {
                            vipProductId = products.get(i).getProductid();
                        }
                    }
                    handler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                dismissDialog();
            }
        });
    }

    /**
     * Fills AppConstants.cachedToken from the app channel when it is empty, then closes the
     * screen.
     */
    private void finishAfterPaySuccess() {
        if (StringUtil.isEmpty(AppConstants.cachedToken)) {
            AppConstants.cachedToken = Utils.getAppChannel();
        }
        finish();
    }

    /**
     * Marks a payment as started and runs the coupon order request on a new thread with the SDK
     * pay fields and the product and coupon ids. The result reaches the UI through the handler.
     */
    private void startCouponPay(int type, String fee, String productId, boolean needNotify, String couponId, String productName) {
        paying = true;
        HashMap params = new HashMap();
        params.put("paycode", "MI");
        params.put("payplatform", "MI");
        params.put("productid", productId);
        params.put("coupoid", couponId);

        new Thread(() -> requestCouponPayOrder(couponId, params, fee, productName, type)).start();
    }

    /**
     * Parses a numeric timestamp and treats values up to 100,000,000,000 as seconds. Example:
     * "3600" becomes 3,600,000 ms, while a 13-digit value is returned unchanged. Empty or
     * non-numeric input returns 0, which callers treat as no end time.
     */
    private long parseEndTimeMillis(@Nullable String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            return 0L;
        }

        try {
            long raw = Long.parseLong(endTime);
            // 秒级时间戳转为毫秒
            if (raw <= 100000000000L) {
                raw *= 1000L;
            }
            return raw;
        } catch (NumberFormatException ignored) {
        }

        return 0L;
    }

    private boolean isCouponValid(@Nullable CouponInfos info) {
        return remainingMillis(info) > 0;
    }

    /**
     * Rewrites coupon times into millisecond strings when the end time is unusable. If the end is
     * missing or unparseable, or is not after a parsed start, start becomes now and end becomes
     * now + 7,200,000. Example: start "500" and end "400" parse to 500,000 and 400,000, so both
     * are replaced. Valid times are left in their original units.
     */
    private void normalizeCouponTimes(@Nullable CouponInfos info) {
        if (info == null) {
            return;
        }

        // Takes endtime as the source when end_time is empty, for objects that only filled the
        // other field.
        if (TextUtils.isEmpty(info.end_time)) {
            info.end_time = info.endtime;
        }
        long endMillis = parseEndTimeMillis(info.end_time);
        long startMillis = parseEndTimeMillis(info.start_time);

        // 结束时间无效时，从当前时间起给两小时有效期
        if (endMillis <= 0 || (startMillis > 0 && endMillis <= startMillis)) {
            long now = System.currentTimeMillis();
            info.start_time = String.valueOf(now);
            info.end_time = String.valueOf(now + COUPON_DURATION_MS);
        }
        if (TextUtils.isEmpty(info.endtime)) {
            info.endtime = info.end_time;
        }
    }

    /**
     * Returns the first product whose name contains ".life". It falls back to the first product
     * when none matches, and returns null only for a missing or empty list.
     */
    @Nullable
    private VipProducts getLifeProduct() {
        if (products == null || products.isEmpty()) {
            return null;
        }
        for (VipProducts product : products) {
            if (product != null && product.getProductname() != null && product.getProductname().contains(".life")) {
                return product;
            }
        }
        return products.get(0);
    }

    private void onBackClick(View v) {
        exitPage();
        // The click is reported to the tracking helper after exitPage has run.
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Normalizes first, so an unusable end time yields now plus two hours instead of 0. Only a
     * null coupon returns 0.
     */
    private long getCouponEndMillis(@Nullable CouponInfos info) {
        if (info == null) {
            return 0L;
        }
        normalizeCouponTimes(info);
        return parseEndTimeMillis(info.end_time);
    }

    /**
     * Hides the tab strip and skips the indicator when the refueling bag is disabled, since only
     * one page exists then. Otherwise it binds a two-title navigator to the pager, and
     * ViewPagerHelper.bind keeps the strip and the pages in step.
     */
    private void setupTabs() {
        boolean showRefuelingBag = UserManager2.getInstance().isRefuelingBagEnabled();
        getBinding().tabContainer.setVisibility(showRefuelingBag ? View.VISIBLE : View.GONE);
        if (!showRefuelingBag) {
            return;
        }
        String[] titles = {"会员选择", "加油包"};
        MyCommonNavigator commonNavigator = new MyCommonNavigator(this);
        commonNavigator.setSkimOver(true);
        BaseIndicatorAdapter adapter = new TabIndicatorAdapter();
        adapter.init();
        adapter.setViewPager(viewPager);
        adapter.setTitles(titles);
        commonNavigator.setAdapter(adapter);
        tabIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    /**
     * UserManager.init() runs before the static userId is read. Each user gets the key
     * "vip_coupon_" plus the id, and an empty id falls back to the shared "vip_coupon".
     */
    private String getCouponCacheKey() {
        UserManager.init();
        if (TextUtils.isEmpty(UserManager.userId)) {
            return "vip_coupon";
        }
        return "vip_coupon_" + UserManager.userId;
    }

    /**
     * payType -1 opens PayDialog, which calls startPayFlow with the user's choice. Any other type
     * goes straight to the same two branches that startPayFlow uses.
     */
    private void showPayTip(int payType) {
        if (payType == -1) {
            PayDialog payDialog = new PayDialog(this);
            payDialog.setListener(type -> startPayFlow(type));
            payDialog.show();
            return;
        }

        if ("xiaomi2".equals(AppConstants.cachedToken)) {
            Utils.showPayTip(VipCenterActivityOld.this, payType, new ItemClickListener() {
                @Override
                public void onItemsClick(int item) {
                    if (item == 1) {
                        if (paying) {
                            showToast("正在发起支付中,请稍等!");
                            return;
                        }
                        if (MiCommplatform.getInstance().getLoginInfo() != null) {
                            requestPayOrder(payType, priceDiff, needNotify, productName);
                        } else {
                            showToast("长时间未登录，请重新登录");
                        }
                    }
                }
            });
        } else {
            Utils.showPayTip(VipCenterActivityOld.this, payType, new ItemClickListener() {
                @Override
                public void onItemsClick(int item) {
                    if (item == 1) {
                        String couponId;
                        // Same coupon rule as startPayFlow: only the ".life" product carries the
                        // coupon id.
                        if (productId.equals(vipProductId)) {
                            couponId = coupon.id;
                        } else {
                            couponId = "0";
                        }
                        if (payType == 1) {
                            PayCenter.ChannelPay1.get(VipCenterActivityOld.this).pay(productName,
                                    "1",
                                    Double.parseDouble(priceDiff),
                                    Double.parseDouble(originalPrice),
                                    1,
                                    couponId,
                                    productId,
                                    VipCenterActivityOld.this);
                        } else {
                            PayCenter.ChannelPay2.get(VipCenterActivityOld.this).pay(productName,
                                    "2",
                                    Double.parseDouble(priceDiff),
                                    1.0,
                                    1,
                                    couponId,
                                    productId,
                                    VipCenterActivityOld.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Creates the dialog once and reuses it on later calls.
     */
    private void showEquityDialog() {
        if (equityDialog == null) {
            equityDialog = new EquityDialog(this);
            equityDialog.setCanceledOnTouchOutside(true);
        }
        equityDialog.show();
    }

    /**
     * Applies a coupon obtained elsewhere and pushes it to the fragment at once.
     */
    public void onCouponGet(@Nullable CouponInfos newCoupon) {
        applyCoupon(newCoupon, true);
    }

    /**
     * Queries coupons for a scene (code "10202") and selects one with parseCouponList. For
     * SCENE_DEFAULT, both a failed request and an empty result fall back to requestCoupon. For any
     * other scene, failure goes to onFailed and an empty result goes to onCouponLoaded(null).
     */
    public void fetchCoupons(String scene, CouponCallback callback) {
        HashMap<String, Object> hashMap = new HashMap();
        if (!TextUtils.isEmpty(scene)) {
            hashMap.put("scene", scene);
        }

        RequestHelper.requestGeneral(this, ApiEndpoint.PRODUCT.getPath(), "10202", hashMap,
                new RequestCallback() {
                    @Override
                    public void onFailed(String msg) {
                        if (TextUtils.equals(scene, SCENE_DEFAULT)) {
                            requestCoupon(callback);
                            return;
                        }
                        callback.onFailed(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        CouponInfos selected = parseCouponList(data, scene);
                        if (selected != null) {
                            normalizeCouponTimes(selected);
                            callback.onCouponLoaded(selected);
                            return;
                        }
                        if (TextUtils.equals(scene, SCENE_DEFAULT)) {
                            requestCoupon(callback);
                            return;
                        }
                        callback.onCouponLoaded(null);
                    }
                });
    }

    /**
     * Handles a coupon being chosen in UseCouponDialog. It prices the life product against the
     * coupon and broadcasts "coupon_pay". It then shows the agreement dialog the first time, or
     * the pay dialog directly afterwards. Example: real price "68" with coupon "10" gives
     * priceDiff "58.0", because String.valueOf is applied to a float.
     */
    private final ItemClickListener couponSelectListener = new ItemClickListener() {
        @Override
        public void onItemsClick(int item) {
            VipProducts lifeProduct = getLifeProduct();
            if (lifeProduct == null) {
                return;
            }

            originalPrice = lifeProduct.getRealprice();
            priceDiff = String.valueOf(Float.parseFloat(lifeProduct.getRealprice())
                    - Float.parseFloat(coupon.price));
            productId = lifeProduct.getProductid();
            productName = lifeProduct.getProductname();

            RxBus.get().post("refresh", new EditorState("coupon_pay"));

            if (!couponConfirmed) {
                AgreementDialog2 agreementDialog = new AgreementDialog2(VipCenterActivityOld.this);
                agreementDialog.setListener(new ParamsListener() {
                    @Override
                    public void onClose() {
                        // Closing the agreement also ticks the fragment's agree box, so the page
                        // and this flag stay consistent.
                        couponConfirmed = true;
                        vipCenterFragment.setAgreeChecked(true);
                        showPayTip(-1);
                    }
                });
                agreementDialog.show();
            } else {
                showPayTip(-1);
            }
        }
    };

    /**
     * Left empty: the back button is wired in bindClickListeners instead.
     */
    @Override
    protected void initBackButton() {
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);
        setTitleView("会员中心");
        // When the gray switch turns pay tips off, both tip flags are stored as true before any
        // pay flow reads them.
        if (!GrayControl.getInstance().isPayTipEnabled()) {
            SPUtils.put("alipay_pay_tip", true);
            SPUtils.put("wechat_pay_tip", true);
        }
        contentLayout = getBinding().titleBar.contentLayout;
        titleView = getBinding().titleBar.titleView;
        viewPager = getBinding().viewPager;
        tabIndicator = getBinding().tabIndicator;
        setupImmersionBar(contentLayout, true, false);
        // The refueling-bag tab can only be opened directly when that page will exist. Otherwise
        // the index is reset, because the pager then has a single page.
        initialTab = getIntent().getIntExtra("key", 0);
        if (!UserManager2.getInstance().isRefuelingBagEnabled()) {
            initialTab = 0;
        }
        selectedCouponId = "0";

        // Starts the asynchronous product load. The pager and coupon setup follow later through
        // message 1000, while the user-rights refresh, tabs and click wiring run immediately
        // below.
        loadProducts();

        VipManager.getInstance(VipCenterActivityOld.this).fetchUserRights("", null);
        setupTabs();
        bindClickListeners();
    }

    /**
     * Reads the per-user flag that showCouponDialog sets. It defaults to false for a user who
     * never saw the dialog.
     */
    public boolean isCouponShown() {
        UserManager.init();
        return (boolean) SPUtils.get("ShowCoupou_" + UserManager.userId, false);
    }

    /**
     * Closes the whole screen when there is no coupon or no product to offer. Otherwise it marks
     * the dialog as shown for this user, replaces any dialog still visible, and opens a new one
     * bound to the current coupon and life product.
     */
    public void showCouponDialog() {
        if (coupon == null) {
            finish();
            return;
        }

        VipProducts lifeProduct = getLifeProduct();
        if (lifeProduct == null) {
            finish();
            return;
        }

        UserManager.init();
        SPUtils.put("ShowCoupou_" + UserManager.userId, true);
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
        couponDialog = new UseCouponDialog(this);
        couponDialog.setCoupon(coupon);
        couponDialog.setVipProduct(lifeProduct);
        couponDialog.setListener(couponSelectListener);
        couponDialog.show();
    }

    public void dismissCouponDialog() {
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending handler messages, such as a delayed MSG_QUERY_PAY, so none run against a
        // destroyed activity. The RxBus registration made in initView is then undone.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Bus events are delivered on the main thread. "coupon_get" pushes the current coupon to the
     * fragment, "coupon_over" resets it, and "pay_vip_success" closes the screen, including the
     * event this activity posts itself from queryPayResult.
     */
    @Subscribe(tags = {
            @Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(EditorState editorState) {
        String path = editorState.sourcePath;
        if (path.equals("coupon_get")) {
            pushCouponToFragment();
        }
        if (path.equals("coupon_over")) {
            clearFragmentCoupon();
        } else if (path.equals("pay_vip_success")) {
            finishAfterPaySuccess();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * SDK result callback. It always clears paying first so a new order can start. -4005
     * broadcasts a cancel event. -4006 shows a waiting dialog and queries the server after one
     * second. Unlisted codes do nothing.
     */
    @Override
    public void finishPayProcess(int i, @Nullable String s) {
        paying = false;
        switch (i) {
            case -1001:
                showToast("点太快了,请休息一下!");
                break;
            case -4000:
                showToast("支付失败!");
                break;
            case -4002:
                showToast("参数错误!");
                break;
            case -4005:
                RxBus.get().post("refresh", new EditorState("pay_vip_cancel"));
                break;
            case -4006:
                showDialog("查询支付结果中，请稍等");
                handler.sendEmptyMessageDelayed(MSG_QUERY_PAY, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * Normalizes before returning, so callers always see millisecond times, or the fresh two-hour
     * window, for the current coupon. May return null.
     */
    @Nullable
    public CouponInfos getCurrentCoupon() {
        normalizeCouponTimes(coupon);
        return coupon;
    }

    /**
     * Stores, validates and caches the coupon like onCouponGet, but leaves the fragment untouched.
     */
    public void applyCouponSilently(@Nullable CouponInfos couponInfos) {
        applyCoupon(couponInfos, false);
    }

    /**
     * Sets the amount that the next pay request charges. It must be a numeric string for the
     * Double.parseDouble calls in the pay flow.
     */
    public void setPriceDiff(String price) {
        priceDiff = price;
    }
}

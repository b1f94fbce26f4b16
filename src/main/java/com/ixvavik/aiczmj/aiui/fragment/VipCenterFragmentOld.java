/*
 * Drives the old VIP purchase screen: it shows a grid of VipProducts, tracks the chosen product's
 * prices, and layers a time-limited coupon on top that only discounts the product whose id is
 * vipProductId. Coupons come in two exclusive slots: `coupon`, filled by applyCoupon with the top
 * box and three large countdowns, and `selectedCoupon`, filled by showCoupon from a "reduce" fetch
 * with the bottom layout, two small countdowns and a popup dialog. Per-account preference flags
 * record which slot was shown and whether the countdown has finished, so initCouponState can
 * restore it on the next visit. Buying passes through the agreement check into PayDialog and then
 * the WeChat or Alipay managers, or through server order 1127 and MiCommplatform, whose result
 * returns in finishPayProcess. The host must be VipCenterActivityOld, which caches and fetches
 * coupons for this fragment.
 */
package com.ixvavik.aiczmj.aiui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.mine.EquityExplanationActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.HelpActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.MemberReviewsActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.MemberServiceDescriptionActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.PointsExplanationActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.VipCenterActivityOld;
import com.ixvavik.aiczmj.ui.adapter.VipProductAdapter;
import com.ixvavik.aiczmj.ui.adapter.rv.MemberReviewAdapter;
import com.ixvavik.aiczmj.ui.dialog.AgreementDialog2;
import com.ixvavik.aiczmj.ui.dialog.CouponReductionDialog;
import com.ixvavik.aiczmj.ui.dialog.EquityDialog;
import com.ixvavik.aiczmj.ui.dialog.PayDialog;
import com.ixvavik.aiczmj.ui.dialog.TipDialog;
import com.ixvavik.aiczmj.api.ApiClient2;
import com.ixvavik.aiczmj.callback.ItemClickListener;
import com.ixvavik.aiczmj.callback.ParamsListener;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.databinding.FragmentVipCenterOldBinding;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.aidraw.DataManager;
import com.ixvavik.aiczmj.aidraw.UpdateChecker;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.aidraw.UserManager2;
import com.ixvavik.aiczmj.aidraw.VipManager;
import com.ixvavik.aiczmj.manager.pay.AliPayManager;
import com.ixvavik.aiczmj.manager.pay.WxPayManager;
import com.ixvavik.aiczmj.network.bean.CouponInfo;
import com.ixvavik.aiczmj.network.bean.CouponInfos;
import com.ixvavik.aiczmj.network.bean.VipProducts;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.widget.GradientView;
import com.ixvavik.baseutils.widget.GridViewForScrollView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;
import logging.core.util.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心主页面
 */
public class VipCenterFragmentOld extends BaseVBFragment<FragmentVipCenterOldBinding> implements OnPayProcessListener {

    /**
     * Read and written without keyWithSuffix, unlike the coupon flags, so a single count is stored
     * under this plain key.
     */
    private static final String RESIDUE_NUM_KEY = "residueNum";
    /**
     * Set to true only by clearCouponFlags; once set for an account, every coupon entry point
     * (initCouponState, fetchCouponAndShow, applyCoupon, showCoupon, getAvailableCoupon) bails out
     * or resets.
     */
    private static final String COUPON_COUNTDOWN_FINISHED_KEY = "couponCountdownFinished";
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms; returned by getRemainingMillis and getCountdownMillis
     * when a coupon has no usable end time or its end is not after its start.
     */
    private static final long DEFAULT_COUNTDOWN_MS = 2 * 60 * 60 * 1000L; // 默认2小时
    /**
     * Marks that the "reduce" coupon (selectedCoupon slot) was shown; initCouponState checks it
     * before COUPON_SHOW_KEY, so it takes priority on restore.
     */
    private static final String COUPON_SHOW2_KEY = "coupeShow2";
    /**
     * Marks that the default coupon (coupon slot) was shown; initCouponState uses it to fetch and
     * reapply that coupon on the next open.
     */
    private static final String COUPON_SHOW_KEY = "coupeShow";
    /**
     * Fallback for residueCount when nothing numeric is stored under RESIDUE_NUM_KEY.
     */
    private static final int DEFAULT_RESIDUE = 10;

    ImageView chooseIcon;
    private int quantity;
    String productName;
    TextView couponPrice1;
    LinearLayout couponBox;
    TextView couponHintText;
    /**
     * Rebuilt on every showCouponPopup; its dismiss listener decides whether the residue count
     * drops.
     */
    private CouponReductionDialog couponDialog;
    /**
     * Its selectedIndex is written by selectProduct so the grid highlights the chosen item.
     */
    VipProductAdapter productAdapter;
    //终身会员产品 ID
    private String vipProductId;
    /**
     * Shown in the renew hint; always the selected product's plain realprice, never the
     * coupon-reduced price.
     */
    private String renewPrice;
    TextView originalPriceView;
    LinearLayout closeLayoutView;
    private String titleText;
    String couponPrice;
    private EquityDialog equityDialog;
    TextView usableScopeText;
    TextView discountPriceView;
    CountdownView countdownC;
    String productId;
    TextView agreementTv;
    TextView couponAmountText;
    GridViewForScrollView gridView;
    TextView buyNowText;
    /**
     * 1 means the selected product is paid as a subscription: the button shows firstPromotePrice,
     * no coupon is applied, the renew hint shows, and onPayClick goes straight to Alipay; null
     * from the product is stored as 0.
     */
    private int subscribeState;
    /**
     * Amount actually charged; for the vipProductId product it can be the coupon-reduced value
     * from updatePriceByProduct, and it is parsed with Double.parseDouble at payment time, so it
     * must stay a numeric string.
     */
    String realPrice;
    CountdownView smallCountdownA;
    FrameLayout couponPopupLayout;
    GradientView payButton;
    CountdownView smallCountdownB;
    /**
     * Coupon from the "reduce" fetch; showCoupon sets it and clears `coupon`, applyCoupon does the
     * opposite, so at most one slot holds a coupon at a time.
     */
    private CouponInfos selectedCoupon;
    CountdownView countdownA;
    String originalPrice;
    TextView purchaseNoticeText;
    ImageView couponBgView;
    FrameLayout couponMaskLayout;
    private int duration;
    /**
     * Coupon from the default fetch or from the activity's cache; counted by getCurrentCoupon only
     * while couponBox or couponBar is visible.
     */
    CouponInfos coupon;
    ConstraintLayout couponBar;
    /**
     * Order number returned by request 1127; queryPayResult sends it back to look up the result.
     */
    String outTradeNo;
    String firstPromotePrice;
    private RecyclerView rvTop;
    CountdownView countdownB;
    TextView residueView2;
    TextView couponNoticeView;
    /**
     * Decides whether onCouponDialogDismiss consumes residue: the buy action clears it before
     * dismissing, while back press and the mask tap set it to true first.
     */
    private boolean couponDialogShowing;
    TextView couponPriceTextC;
    LinearLayout refreshLayoutView;
    TextView reductionAmountText;
    TextView bottomCouponAmountText;
    LinearLayout couponLayout;
    TextView residueView;
    TextView couponPrice2;
    /**
     * Mirrors the agreement checkbox; onBuyClick shows AgreementDialog2 while it is false.
     */
    boolean agreed = false;
    private List<VipProducts> products = new ArrayList<>();
    boolean pendingFlag = false;
    /**
     * Index of the product last chosen; coupon refreshes reapply pricing through
     * selectProduct(selectedIndex).
     */
    int selectedIndex = 0;
    /** 优惠券已自动领取标记 */
    boolean couponApplied = false;
    /** 是否正在支付中 */
    boolean paying = false;

    //剩余名额
    private int residueCount = 10;

    /**
     * Returns the first product whose name contains ".life", else the first product, else null for
     * an empty or null list; initProducts instead records the last ".life" match as vipProductId,
     * so the two agree only when a single product matches.
     */
    @Nullable
    private VipProducts getFirstLifeProduct() {
        if (products == null || products.isEmpty()) {
            return null;
        }
        for (VipProducts product : products) {
            String name = product.getProductname();
            if (name != null && name.contains(".life")) {
                return product;
            }
        }
        return products.get(0);
    }

    /**
     * Fills the coupon popup background from the life product: e.g. realprice "99" and coupon
     * price "30" show "原价99元" struck through, "69元" and "30元".
     */
    private void showCouponBg(@NonNull CouponInfos coupon) {
        VipProducts life = getFirstLifeProduct();
        if (life == null) {
            return;
        }
        couponBgView.setImageResource(R.drawable.vip_coupon_popup_offer_bg);
        String originalPrice = formatPrice(life.getRealprice());
        String couponPrice = computeDiscountPrice(life.getRealprice(), coupon.price);

        originalPriceView.setText("原价" + originalPrice + "元");
        // setFlags replaces all paint flags, so only strike-through and anti-aliasing remain on
        // this view.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        discountPriceView.setText(couponPrice + "元");
        couponPriceTextC.setText(formatPrice(coupon.price) + "元");
    }

    /**
     * Shows the reduce-coupon dialog only while the countdown flag is unset and selectedCoupon
     * still has time left.
     */
    private void showCouponPopup() {
        if (isCountdownFinished() || selectedCoupon == null || !isCouponValid(selectedCoupon)) {
            return;
        }
        VipProducts life = getFirstLifeProduct();
        if (life == null) {
            return;
        }

        // Dismisses any earlier dialog first so a single dialog is on screen.
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
        couponDialog = new CouponReductionDialog(requireActivity());
        couponDialog.setData(selectedCoupon, life, residueCount);
        // Clearing the flag before closeCouponAndBuy dismisses the dialog keeps a purchase from
        // consuming residue in onCouponDialogDismiss.
        couponDialog.setBuyListener(() -> {
            couponDialogShowing = false;
            closeCouponAndBuy();
        });

        couponDialog.setOnDismissListener(dialog -> onCouponDialogDismiss(dialog));
        couponDialogShowing = true;
        couponDialog.show();
    }

    /**
     * Binds every view field before the setup calls, because initProducts writes payButton and
     * gridView and initCouponState writes the coupon views; residueCount is loaded before
     * initCouponState so its text is right.
     */
    @Override
    protected void onInitView() {
        gridView = getBinding().gridView;
        couponBox = getBinding().couponBox;
        couponBar = getBinding().couponBar;
        couponLayout = getBinding().couponLayout;
        countdownA = getBinding().countdownA;
        countdownB = getBinding().countdownB;
        smallCountdownA = getBinding().smallCountdownA;
        couponAmountText = getBinding().couponAmountText;
        bottomCouponAmountText = getBinding().bottomCouponAmountText;
        reductionAmountText = getBinding().reductionAmountText;
        residueView = getBinding().residueView;
        couponNoticeView = getBinding().couponNoticeView;
        usableScopeText = getBinding().usableScopeText;
        purchaseNoticeText = getBinding().purchaseNoticeText;
        payButton = getBinding().payButton;
        rvTop = getBinding().rvTop;
        chooseIcon = getBinding().chooseIcon;
        agreementTv = getBinding().agreementTv;
        couponPopupLayout = getBinding().couponPopupLayout;
        couponBgView = getBinding().couponBgView;
        countdownC = getBinding().countdownC;
        originalPriceView = getBinding().originalPriceView;
        discountPriceView = getBinding().discountPriceView;
        couponPriceTextC = getBinding().couponPriceTextC;
        buyNowText = getBinding().buyNowText;
        couponMaskLayout = getBinding().couponMaskLayout;
        closeLayoutView = getBinding().closeLayoutView;
        refreshLayoutView = getBinding().refreshLayoutView;
        smallCountdownB = getBinding().smallCountdownB;
        residueView2 = getBinding().residueView2;
        couponPrice2 = getBinding().couponPrice2;
        couponPrice1 = getBinding().couponPrice1;
        couponHintText = getBinding().couponHintText;

        // Subscribes onRefresh to "refresh" events; onDestroy unregisters.
        RxBus.get().register(this);
        // Reads the list stored by newInstance under "key"; a missing argument leaves products
        // null, which initProducts and selectProduct guard against.
        products = (List<VipProducts>) getArguments().getSerializable("key");
        couponPrice = "0";
        // Although the helper is named for flags, it parses the stored integer, and it reads the
        // plain key without the account suffix.
        residueCount = getBoolFlagAsInt(RESIDUE_NUM_KEY, DEFAULT_RESIDUE);
        initProducts();
        setupRecycler();
        bindClickListeners();
        setupPrivacyText();
        initCouponState();
    }

    /**
     * For a non-VIP whose countdown is not finished, restores the reduce coupon if
     * COUPON_SHOW2_KEY is set, otherwise the default coupon if COUPON_SHOW_KEY is set, otherwise
     * shows nothing; VIPs and finished countdowns clear both flags and hide the coupon views.
     */
    private void initCouponState() {
        refreshResidueText();
        if (!UserManager2.getInstance().isVip() && !isCountdownFinished()) {
            if (getBoolFlag(COUPON_SHOW2_KEY)) {
                fetchCouponWithArgs(true, false);
                return;
            }
            if (getBoolFlag(COUPON_SHOW_KEY)) {
                fetchCouponWithArgs(false, false);
            }
            return;
        }
        putFlag(COUPON_SHOW2_KEY, false);
        putFlag(COUPON_SHOW_KEY, false);
        hideCouponViews();
        hideCouponLayout();
    }

    /**
     * Seeds price and product fields from the first product, records the life product id, then
     * wires the grid; the adapter is created even for an empty list.
     */
    private void initProducts() {
        if (products != null && !products.isEmpty()) {

            // 记录终身会员产品 ID
            for (int i = 0; i < products.size(); i++) {
                // Keeps overwriting, so vipProductId ends up as the id of the last product whose
                // name contains ".life".
                if (products.get(i).getProductname().contains(".life")) {
                    this.vipProductId = products.get(i).getProductid();
                }
            }

            this.realPrice = products.get(0).getRealprice();
            this.firstPromotePrice = products.get(0).getFirstpromoteprice();
            this.productName = products.get(0).getProductname();
            this.productId = products.get(0).getProductid();
            if (products.get(0).getIssubscribe() != null) {
                this.subscribeState = products.get(0).getIssubscribe();
            } else {
                this.subscribeState = 0;
            }
            // Subscription products show the first-period promotional price; others show the plain
            // real price with no coupon applied yet.
            if (subscribeState == 1) {
                payButton.setText("确认协议并支付￥" + firstPromotePrice);
            } else {
                this.realPrice = products.get(0).getRealprice();
                payButton.setText("确认协议并支付￥" + realPrice);
            }
            setAgreementText(subscribeState);
            // Taken before any coupon, so originalPrice holds the undiscounted price sent with
            // every payment.
            this.originalPrice = this.realPrice;
            titleText = products.get(0).getTitle();
            renewPrice = products.get(0).getRealprice();
            duration = products.get(0).getDuration();
            updateRenewHint();
        }

        productAdapter = new VipProductAdapter(requireContext());
        productAdapter.setData(products);
        gridView.setAdapter(productAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectProduct(position);
                GravityEngineAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Ignores out-of-range indexes, copies the product's price and identity fields, then
     * recomputes the button text: subscriptions use firstPromotePrice and drop the coupon, other
     * products go through updatePriceByProduct.
     */
    private void selectProduct(int index) {
        if (products == null || products.isEmpty() || index < 0 || index >= products.size()) {
            return;
        }
        selectedIndex = index;
        VipProducts product = products.get(index);

        // 更新选中项的价格信息
        realPrice = product.getRealprice();
        originalPrice = product.getRealprice();
        productName = product.getProductname();
        firstPromotePrice = product.getFirstpromoteprice();
        titleText = product.getTitle();
        renewPrice = product.getRealprice();
        productId = product.getProductid();

        quantity = product.getQuantity();
        duration = product.getDuration();
        if (product.getIssubscribe() != null) {
            this.subscribeState = product.getIssubscribe();
        } else {
            this.subscribeState = 0;
        }
        // Resets couponApplied so requestPayOrder never adds the ".coupon" product code for a
        // subscription product.
        if (subscribeState == 1) {
            couponApplied = false;
            payButton.setText("确认协议并支付￥" + formatPrice(firstPromotePrice));
        } else {
            updatePriceByProduct(product);
        }
        updateRenewHint();
        setAgreementText(this.subscribeState);
        // 更新adapter选中状态并刷新
        productAdapter.selectedIndex = index;
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the renewal line only for subscription products, e.g. renewPrice "30" and duration 30
     * give "到期后以30元续费，会员延长30天".
     */
    private void updateRenewHint() {
        if (String.valueOf(subscribeState).equals("1")) {
            getBinding().renewHint.setVisibility(View.VISIBLE);
            getBinding().renewHint.setText("到期后以" + renewPrice + "元续费，会员延长" + duration + "天");
        } else {
            getBinding().renewHint.setVisibility(View.GONE);
        }
    }

    /**
     * Finds each marked phrase by indexOf and gives it a bold style, click handler and colour;
     * every searched phrase must stay in the text exactly as written, because a -1 index makes
     * setSpan throw.
     */
    private void setupPrivacyText() {
        String text = new String("管理订阅请移步支付宝-支付设置\n" +
                "1、开通会员后不支持退款，请试用满意后再购买，如有疑问请查看《消费者权益保护法》。\n" +
                "2、若开通会员后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "3、会员时长中，1个月=30天。\n" +
                "4、开通会员则默认您已同意《用户协议》、《隐私协议》及《会员协议》。\n" +
                "如有其他疑问，请前往意见反馈");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

        // 设置加粗和颜色
        int consumerRights = text.indexOf("不支持退款");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), consumerRights, consumerRights + "不支持退款".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int consumerRightsStart = text.indexOf("《消费者权益保护法》");
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), consumerRightsStart, consumerRightsStart + "《消费者权益保护法》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(consumerRightsSpan, consumerRightsStart, consumerRightsStart + "《消费者权益保护法》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), consumerRightsStart, consumerRightsStart + "《消费者权益保护法》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int userAgreement = text.indexOf("《用户协议》");
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), userAgreement, userAgreement + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userStatementSpan, userAgreement, userAgreement + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), userAgreement, userAgreement + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacy = text.indexOf("《隐私协议》");
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), privacy, privacy + "《隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, privacy, privacy + "《隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), privacy, privacy + "《隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int memberAgreement = text.indexOf("《会员协议》");
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), memberAgreement, memberAgreement + "《会员协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(memberAgreementSpan2, memberAgreement, memberAgreement + "《会员协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), memberAgreement, memberAgreement + "《会员协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not dispatch taps to the ClickableSpans.
        purchaseNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
        purchaseNoticeText.setText(spannableString);
    }

    /**
     * Most handlers also report the tap through GravityEngineAutoTrackHelper; the header, close
     * and refresh views only report it.
     */
    private void bindClickListeners() {
        // 会员服务说明
        getBinding().memberServiceView.setOnClickListener(this::onMemberServiceClick);
        //支付
        getBinding().payButton.setOnClickListener(this::onBuyClick);
        getBinding().equityView.setOnClickListener(this::onEquityClick);
        getBinding().chooseIcon.setOnClickListener(this::onCheckboxClick);
        getBinding().couponPopupLayout.setOnClickListener(this::onCheckClick);
        getBinding().headerView
                .setOnClickListener(v -> GravityEngineAutoTrackHelper.trackViewOnClick(v));
        getBinding().buyNowText.setOnClickListener(this::onRefreshView);
        getBinding().couponMaskLayout.setOnClickListener(this::onHideClick);
        getBinding().closeLayoutView
                .setOnClickListener(v -> GravityEngineAutoTrackHelper.trackViewOnClick(v));
        getBinding().refreshLayoutView
                .setOnClickListener(v -> GravityEngineAutoTrackHelper.trackViewOnClick(v));
        getBinding().couponHintText.setOnClickListener(this::onCloseClick);
    }

    /**
     * Hides the panel and resets without consuming residue, selects the first product so its
     * coupon price is recomputed, then performClick runs onBuyClick with the agreement and login
     * checks.
     */
    private void closeCouponAndBuy() {
        hideCouponPanel();
        resetCouponState(false);
        selectProduct(0);
        getBinding().payButton.performClick();
    }

    /**
     * Applies the current coupon only when it has time left and the product is the life product;
     * e.g. realprice "99" with coupon "30" sets realPrice to "69" and couponApplied to true, while
     * any other product pays its plain realprice.
     */
    private void updatePriceByProduct(@NonNull VipProducts product) {
        CouponInfos coupon = getCurrentCoupon();
        if (coupon != null && isCouponValid(coupon)
                && TextUtils.equals(product.getProductid(), vipProductId)) {
            couponApplied = true;
            couponPrice = coupon.price;
            realPrice = computeDiscountPrice(product.getRealprice(), coupon.price);
        } else {
            couponApplied = false;
            realPrice = product.getRealprice();
        }
        payButton.setText("确认协议并支付￥" + formatPrice(realPrice));
    }

    /**
     * The reduce coupon counts while its layout is visible; otherwise the default coupon counts
     * only while its box or bar is visible, else there is none.
     */
    @Nullable
    private CouponInfos getCurrentCoupon() {
        if (isCouponPopupShown()) {
            return selectedCoupon;
        }
        return hasCouponShown() ? coupon : null;
    }

    /**
     * "0" means no coupon is sent: the user is VIP, there is no current coupon, a non-life product
     * is selected, or the coupon has run out.
     */
    private String getCurrentCouponId() {
        CouponInfos coupon = getCurrentCoupon();
        if (UserManager2.getInstance().isVip() || coupon == null) {
            return "0";
        }
        if (productId == null || !productId.equals(vipProductId)) {
            return "0";
        }
        if (!isCouponValid(coupon)) {
            return "0";
        }
        return String.valueOf(coupon.id);
    }

    /**
     * Requires both a selectedCoupon and a visible couponLayout.
     */
    private boolean isCouponPopupShown() {
        return selectedCoupon != null && couponLayout != null && couponLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shorthand used wherever an empty result should toast when selectFirst is set and no
     * completion callback is needed.
     */
    private void fetchCouponWithArgs(boolean recovery, boolean selectFirst) {
        fetchCouponAndShow(recovery, selectFirst, true, null);
    }

    /**
     * recovery picks the "reduce" fetch and the showCoupon path, otherwise the default coupon and
     * applyCoupon; selectFirst opens the popup or the activity dialog; onDone runs only on the
     * finished, no-activity, empty and failure paths, never after a coupon is applied.
     */
    private void fetchCouponAndShow(boolean recovery, boolean selectFirst, boolean notifyOnEmpty, @Nullable Runnable onDone) {
        if (isCountdownFinished()) {
            resetAll();
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        VipCenterActivityOld activity = getVipActivity();
        if (activity == null) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        // A default request first reuses a still-valid coupon from this fragment or the activity,
        // skipping the network call.
        if (!recovery) {
            CouponInfos cached = getAvailableCoupon();
            if (cached != null) {
                putFlag(COUPON_SHOW_KEY, true);
                applyCoupon(cached, null);
                if (selectFirst) {
                    applyCouponCheck();
                }
                return;
            }
        }
        // The response may arrive after the countdown flag was set elsewhere, so the callback
        // checks it again before touching the views.
        activity.fetchCoupons(
                recovery ? "reduce" : "default",
                new VipCenterActivityOld.CouponCallback() {
                    @Override
                    public void onCouponLoaded(@Nullable CouponInfos result) {
                        if (isCountdownFinished()) {
                            resetAll();
                            return;
                        }
                        if (result != null && isCouponValid(result)) {
                            if (recovery) {
                                putFlag(COUPON_SHOW2_KEY, true);
                                showCoupon(result, selectFirst);
                            } else {
                                putFlag(COUPON_SHOW_KEY, true);
                                applyCoupon(result, null);
                                if (selectFirst) {
                                    applyCouponCheck();
                                }
                            }
                        } else if (recovery) {
                            putFlag(COUPON_SHOW2_KEY, false);
                            resetCouponState(false);
                            hideCouponLayout();
                            selectedCoupon = null;
                            activity.applyCouponSilently(null);
                            fetchCouponWithArgs(false, false);
                        } else {
                            hideCouponViews();
                            coupon = null;
                            couponPrice = "0";
                            activity.applyCouponSilently(null);
                            selectProduct(selectedIndex);
                            if (onDone != null) {
                                onDone.run();
                            } else if (selectFirst && notifyOnEmpty) {
                                showToast("暂无可用优惠券");
                            }
                        }
                    }

                    // A failed reduce fetch reports the payment as cancelled, since this path is
                    // reached after a cancelled payment; a default failure toasts the server
                    // message, or a fallback text when it is empty.
                    @Override
                    public void onFailed(String message) {
                        if (recovery) {
                            showToast("支付取消!");
                        } else if (onDone != null) {
                            onDone.run();
                        } else if (selectFirst && notifyOnEmpty) {
                            showToast(TextUtils.isEmpty(message) ? "暂无可用优惠券" : message);
                        }
                    }
                }
        );
    }

    /**
     * True when whichever coupon getCurrentCoupon returns still has time left.
     */
    private boolean hasValidCoupon() {
        return isCouponValid(getCurrentCoupon());
    }

    /**
     * Puts a reduce coupon into the selectedCoupon slot, swaps the top box for the bottom layout,
     * and starts the small countdowns; a coupon already past its end goes straight to
     * onCouponCountdownEnd.
     */
    private void showCoupon(CouponInfos info, boolean showPopup) {
        if (info == null || isCountdownFinished()) {
            resetAll();
            return;
        }
        selectedCoupon = info;
        // Clearing the default slot keeps getCurrentCoupon and hasCouponShown from seeing two
        // coupons at once.
        coupon = null;
        VipCenterActivityOld activity = getVipActivity();
        if (activity != null) {
            activity.applyCouponSilently(info);
        }
        hideCouponViews();

        couponLayout.setVisibility(View.VISIBLE);
        reductionAmountText.setText(formatPrice(info.price));
        couponNoticeView.setText("已领取");
        usableScopeText.setText("终身会员可用");

        couponPrice = info.price;
        refreshResidueText();

        long remainingMs = getRemainingMillis(info);
        if (remainingMs <= 0L) {
            onCouponCountdownEnd();
            return;
        }
        startBottomCountdown(remainingMs);
        // Switches to the first product so the button shows the coupon price when that product is
        // the life product.
        selectProduct(0);
        if (showPopup) {
            showCouponPopup();
        }
    }

    /**
     * Prefers end_time and falls back to endtime when end_time is empty.
     */
    private String getCouponEndTime(@NonNull CouponInfos coupon) {
        if (!TextUtils.isEmpty(coupon.end_time)) {
            return coupon.end_time;
        }
        return coupon.endtime;
    }

    /**
     * Milliseconds from now to the coupon's end; e.g. an end of 1,000 s after the current time
     * gives 1,000,000. A missing or unparsable end, or an end not after a known start, yields
     * DEFAULT_COUNTDOWN_MS regardless of the clock.
     */
    private long getRemainingMillis(@Nullable CouponInfos coupon) {
        if (coupon == null) {
            return 0L;
        }
        long endMs = parseTimeMillis(getCouponEndTime(coupon));
        long startMs = parseTimeMillis(coupon.start_time);
        if (endMs <= 0L || (startMs > 0L && endMs <= startMs)) {
            return DEFAULT_COUNTDOWN_MS;
        }
        return endMs - System.currentTimeMillis();
    }

    /**
     * Total lifetime of the coupon, used only to choose the countdown format: end minus start when
     * both are known, otherwise the time left from now, clamped at zero.
     */
    private long getCountdownMillis(@Nullable CouponInfos coupon) {
        if (coupon == null) {
            return 0L;
        }
        long startMs = parseTimeMillis(coupon.start_time);
        long endMs = parseTimeMillis(getCouponEndTime(coupon));
        if (endMs <= 0L || (startMs > 0L && endMs <= startMs)) {
            return DEFAULT_COUNTDOWN_MS;
        }
        if (endMs > startMs && startMs > 0L) {
            return endMs - startMs;
        }
        return Math.max(0L, getRemainingMillis(coupon));
    }

    // 秒级时间戳转为毫秒
    private long parseTimeMillis(String rawTime) {
        if (TextUtils.isEmpty(rawTime)) {
            return 0L;
        }
        try {
            long value = Long.parseLong(rawTime);
            // Values above 100,000,000,000 are taken as milliseconds already, smaller ones as
            // seconds, so 1,700,000,000 becomes 1,700,000,000,000 while a 13-digit value passes
            // through unchanged.
            return value > 100000000000L ? value : value * 1000L;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Days are shown only when the coupon's whole lifetime is a day or more, but all three views
     * count down the remaining time, so a 3-day coupon with 2 hours left still shows a day field.
     */
    private void startCountdown(@NonNull CouponInfos coupon, long remainingMs) {
        long countdownMs = getCountdownMillis(coupon);
        DynamicConfig.Builder builder = new DynamicConfig.Builder();
        if (countdownMs < DateUtils.DAY_IN_MILLIS) {
            builder.setShowDay(false)
                    .setShowHour(true)
                    .setShowMinute(true)
                    .setShowSecond(true)
                    .setShowMillisecond(false);
        } else {
            builder.setShowDay(true)
                    .setShowHour(true)
                    .setShowMinute(true)
                    .setShowSecond(true)
                    .setShowMillisecond(false);
        }
        DynamicConfig config = builder.build();
        countdownA.dynamicShow(config);
        countdownB.dynamicShow(config);
        countdownC.dynamicShow(config);
        countdownA.start(remainingMs);
        countdownB.start(remainingMs);
        countdownC.start(remainingMs);
        // One shared listener, so whichever view finishes first calls onCouponExpired.
        CountdownView.OnCountdownEndListener listener = v -> onCouponExpired();
        countdownA.setOnCountdownEndListener(listener);
        countdownB.setOnCountdownEndListener(listener);
        countdownC.setOnCountdownEndListener(listener);
    }

    /**
     * Closes the activity-side coupon dialog and the popup layout; each is skipped when absent.
     */
    private void hideCouponPanel() {
        VipCenterActivityOld activity = getVipActivity();
        if (activity != null) {
            activity.dismissCouponDialog();
        }
        if (couponPopupLayout != null) {
            couponPopupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the residue text and the struck-through price line from the life product and the
     * reduce coupon; does nothing when either is missing.
     */
    private void refreshCouponPrice() {
        VipProducts product = getFirstLifeProduct();
        if (product == null || selectedCoupon == null) {
            return;
        }
        refreshResidueText();
        couponPrice2.setText(formatPrice(selectedCoupon.price) + "元");
        String couponPrice = computeDiscountPrice(product.getRealprice(), selectedCoupon.price);
        couponPrice1.setText(buildPriceText(formatPrice(product.getRealprice()), couponPrice));
    }

    /**
     * End of the reduce coupon: marks the countdown finished, resets the dialog and overlays,
     * empties both coupon slots, tells the activity, and reprices the current product.
     */
    private void onCouponCountdownEnd() {
        clearCouponFlags();
        putFlag(COUPON_SHOW2_KEY, false);
        putFlag(COUPON_SHOW_KEY, false);
        resetCouponState(false);
        hideCouponLayout();
        hideCouponViews();
        selectedCoupon = null;
        coupon = null;
        couponPrice = "0";
        couponApplied = false;
        VipCenterActivityOld activity = getVipActivity();
        if (activity != null) {
            activity.applyCouponSilently(null);
        }
        selectProduct(selectedIndex);
    }

    /**
     * End of the default coupon: same flag update, but selectedCoupon and couponLayout are left as
     * they are and the dialog state is not reset.
     */
    private void onCouponExpired() {
        clearCouponFlags();
        hideCouponPanel();
        hideCouponViews();
        coupon = null;
        couponPrice = "0";
        couponApplied = false;
        VipCenterActivityOld activity = getVipActivity();
        if (activity != null) {
            activity.applyCouponSilently(null);
        }
        selectProduct(selectedIndex);
    }

    /**
     * Cancels the pending runnable, closes the dialog and hides the overlays; with consumeResidue
     * true the count drops by 1 to 3 and is saved, e.g. 10 becomes 7, 8 or 9 and never goes below
     * 0.
     */
    private void resetCouponState(boolean consumeResidue) {
        View anchor = payButton;
        if (anchor != null) {
            anchor.removeCallbacks(hideCouponRunnable);
        }
        couponDialogShowing = false;
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
        if (consumeResidue) {
            residueCount = Math.max(0, residueCount - (random.nextInt(3) + 1));
            SPUtils.put(RESIDUE_NUM_KEY, Integer.valueOf(residueCount));
            refreshResidueText();
        }
        if (couponMaskLayout != null) {
            couponMaskLayout.setVisibility(View.GONE);
        }
        if (closeLayoutView != null) {
            closeLayoutView.setVisibility(View.GONE);
        }
        if (refreshLayoutView != null) {
            refreshLayoutView.setVisibility(View.GONE);
        }
    }

    private void hideCouponLayout() {
        if (couponLayout != null) {
            couponLayout.setVisibility(View.GONE);
        }
    }

    private void hideCouponViews() {
        if (couponBox != null) {
            couponBox.setVisibility(View.GONE);
        }
        if (couponBar != null) {
            couponBar.setVisibility(View.GONE);
        }
    }

    /**
     * The counterpart read is isCountdownFinished; both show flags are cleared so nothing is
     * restored on the next open.
     */
    private void clearCouponFlags() {
        putFlag(COUPON_COUNTDOWN_FINISHED_KEY, true);
        putFlag(COUPON_SHOW2_KEY, false);
        putFlag(COUPON_SHOW_KEY, false);
    }

    private boolean isCountdownFinished() {
        return getBoolFlag(COUPON_COUNTDOWN_FINISHED_KEY);
    }

    private boolean isCouponValid(@Nullable CouponInfos coupon) {
        return getRemainingMillis(coupon) > 0L;
    }

    private void refreshResidueText() {
        if (residueView != null) {
            residueView.setText("剩余名额：" + residueCount);
        }
        if (residueView2 != null) {
            residueView2.setText("剩余名额：" + residueCount);
        }
    }

    /**
     * Accepts an Integer, Long or numeric String from storage and returns defaultValue otherwise,
     * e.g. "8" gives 8 and "x" gives 10 with the default of 10.
     */
    private int getBoolFlagAsInt(String key, int defaultValue) {
        Object value = SPUtils.get(key, Integer.valueOf(defaultValue));
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Long) {
            return ((Long) value).intValue();
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                return Integer.parseInt((String) value);
            } catch (Exception ignored) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Reads the account-scoped key; the cast assumes the stored value is a Boolean.
     */
    private boolean getBoolFlag(String key) {
        return (Boolean) SPUtils.get(keyWithSuffix(key), Boolean.FALSE);
    }

    private void putFlag(String key, boolean value) {
        SPUtils.put(keyWithSuffix(key), Boolean.valueOf(value));
    }

    // 按账号区分存储的 key
    private String keyWithSuffix(String key) {
        // getInstance is called before the static userId is read; with an empty id the bare key is
        // used, otherwise e.g. "coupeShow" becomes "coupeShow_42" for account 42.
        UserManager.getInstance();
        String account = UserManager.userId;
        if (TextUtils.isEmpty(account)) {
            return key;
        }
        return key + "_" + account;
    }

    /**
     * Subtracts in float and clamps at zero, e.g. "99" minus "30" gives "69" and "20" minus "30"
     * gives "0"; an unparsable input returns the formatted original price.
     */
    private String computeDiscountPrice(String originalPrice, String couponPrice) {
        try {
            float realPrice = Float.parseFloat(originalPrice) - Float.parseFloat(couponPrice);
            realPrice = Math.max(0.0F, realPrice);
            return Utils.setFormat("#.##", String.valueOf(realPrice));
        } catch (Exception e) {
            return formatPrice(originalPrice);
        }
    }

    /**
     * Offset 2 skips "原价", and +4 skips " 优惠价"; e.g. "99" and "69" give "原价99元 优惠价69元" with "99元"
     * struck through and "69元" red and bold.
     */
    private CharSequence buildPriceText(String original, String discount) {
        String originalText = "原价" + original + "元";
        String discountText = discount + "元";
        String full = originalText + " 优惠价" + discountText;
        SpannableStringBuilder builder = new SpannableStringBuilder(full);
        builder.setSpan(new StrikethroughSpan(), 2, originalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = originalText.length() + 4;
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF1F1F")), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Empty or null becomes "0"; otherwise the value is formatted with the "#.##" pattern,
     * dropping extra decimals.
     */
    private String formatPrice(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        return Utils.setFormat("#.##", value);
    }

    /**
     * A dismiss while couponDialogShowing is true takes 1 to 3 places off the residue and saves
     * it; the flag is always cleared afterwards.
     */
    private void onCouponDialogDismiss(DialogInterface dialog) {
        if (couponDialogShowing) {
            int awardCount = 1 + random.nextInt(3);
            residueCount = Math.max(0, residueCount - awardCount);
            SPUtils.put(RESIDUE_NUM_KEY, Integer.valueOf(residueCount));
            refreshResidueText();
        }
        couponDialogShowing = false;
    }

    /**
     * Logged-out users go to login; logged-in users who have not agreed get AgreementDialog2,
     * whose close ticks the box and continues to payment; the click is tracked once on each path.
     */
    private void onBuyClick(View v) {
        if (UserManager.getInstance().isLogin()) {
            if (!agreed) {
                AgreementDialog2 dialog = new AgreementDialog2(requireContext());
                dialog.setAgreementType(this.subscribeState);
                dialog.setListener(new ParamsListener() {
                    @Override
                    public void onClose() {
                        chooseIcon.setImageResource(R.mipmap.icon_choose);
                        agreed = true;
                        onPayClick();
                    }
                });
                dialog.show();
                GravityEngineAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onPayClick();
        } else {
            Utils.goLogin(requireActivity());
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * realPrice and originalPrice must parse as doubles here; "2" is the channel value this class
     * passes for Alipay.
     */
    private void payWithAlipay() {
        String couponId = getCurrentCouponId();
        AliPayManager.getInstance(requireContext())
                .pay(productName, "2", Double.parseDouble(realPrice), Double.parseDouble(originalPrice), 1, couponId, productId, requireContext());
    }

    /**
     * Subscription products skip PayDialog and pay only by Alipay, after a consent tip shown until
     * accepted once; the "alipay_pay_tip" key is not account-scoped.
     */
    private void onPayClick() {
        if (TextUtils.equals("1", String.valueOf(subscribeState))) {
            if ((Boolean) SPUtils.get("alipay_pay_tip", Boolean.FALSE)) {
                payWithAlipay();
            } else {
                String alipayPurchaseNotice;
                alipayPurchaseNotice = getString(R.string.app_name) + "应用中使用支付宝支付功能，为了保障您的账户和资金安全以及支付服务的安全稳定运行，同时为了履行反洗钱、反恐怖融资、反电信网络诈骗等法定义务，支付宝需要收集和使用您的下列个人信息：不可变更设备唯一标识、可变更设备唯一标识、基本设备信息、软件安装列表以及网络信息。为实现网络链路的选择和优化，以提升用户体验，支付宝需要收集和使用网络信息。如需进一步了解支付宝支付功能的隐私政策，请在浏览器打开以下链接进行查看：\n" +
                        " https://opendocs.alipay.com/common/02kiq3";

                Utils.showTip(requireContext(), alipayPurchaseNotice,
                        "不同意", "同意", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int sectionPosition) {
                                // Position 1 is the "同意" button; only that stores the consent and
                                // starts payment.
                                if (sectionPosition == 1) {
                                    SPUtils.put("alipay_pay_tip", Boolean.TRUE);
                                    payWithAlipay();
                                }
                            }
                        });
            }
            return;
        }
        // Non-subscription products let the user choose the payment type.
        PayDialog dialog = new PayDialog(requireContext());
        dialog.setListener(type -> onPayTypeSelected(type));
        dialog.show();
    }

    /**
     * When AppConstants.cachedToken is "xiaomi2", payment goes through order 1127 and
     * MiCommplatform, and needs a MiCommplatform login plus no payment already in flight; any
     * other value goes through startPay.
     */
    private void onPayTypeSelected(int type) {
        if ("xiaomi2".equals(AppConstants.cachedToken)) {
            Utils.showPayTip(requireActivity(), type, new ItemClickListener() {
                @Override
                public void onItemsClick(int currentSectionPosition) {
                    if (currentSectionPosition == 1) {
                        if (paying) {
                            showToast("正在发起支付中,请稍等!");
                            return;
                        }

                        if (MiCommplatform.getInstance().getLoginInfo() != null) {
                            requestPayOrder(type, realPrice, couponApplied, productName);
                        } else {
                            showToast("长时间未登录，请重新登录");
                        }
                    }
                }
            });
        } else {
            Utils.showPayTip(requireActivity(), type, step -> startPay(type, step));
        }
    }

    /**
     * Sets paying before the request so repeated taps are refused; the fee and origin price are
     * formatted with "#.##", and the request id "1127" selects the order-creation call.
     */
    private void requestPayOrder(final int type, String realPrice, final boolean isSet, final String productName) {
        paying = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("fee", Utils.setFormat("#.##", "" + realPrice));
        params.put("originPrice", Utils.setFormat("#.##", "" + originalPrice));
        params.put("neednotifyadd", "1");
        params.put("productName", productName);
        ApiClient2.request(requireActivity(), "1127", new Gson().toJson(params), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    AppLogger.debug("dddd=" + Thread.currentThread().getName());
                    JSONObject result = new JSONObject(data);
                    // Kept in the field because queryPayResult needs the same number later.
                    outTradeNo = result.getString("out_trade_no");
                    UpdateChecker.getInstance().reportOrder(requireActivity(), realPrice, outTradeNo, productName);
                    MiBuyInfo info = new MiBuyInfo();
                    // The ".coupon" product code is used only when a coupon was applied and
                    // getCurrentCouponId still returns a real id at response time.
                    if (isSet && !TextUtils.equals("0", getCurrentCouponId())) {
                        info.setProductCode(productName + ".coupon");
                    } else {
                        info.setProductCode(productName);
                    }
                    info.setQuantity(1);
                    info.setCpOrderId(outTradeNo);
                    // Type 1 is sent on the "WXWAP" channel; every other type on "ALIPAY".
                    if (type == 1) {
                        payWithXiaomi(info, "WXWAP");
                    } else {
                        payWithXiaomi(info, "ALIPAY");
                    }
                } catch (Exception e) {
                    paying = false;
                    e.printStackTrace();
                    showToast("支付失败!");
                }
            }

            @Override
            public void onFailed(String error) {
                // Clears the in-flight guard so the user can try again.
                paying = false;
            }
        });
    }

    /**
     * 支付结果回调
     */
    @Override
    public void finishPayProcess(int errCode, @Nullable String message) {
        // Every result clears the in-flight guard; the first code triggers a server lookup, the
        // cancel code may offer a reduce coupon, and unlisted codes are ignored.
        paying = false;
        switch (errCode) {
            case -4006:
                showLoadingDialog("查询支付结果中，请稍等");
                queryPayResult();
                break;
            case -4005:
                onPayCancelled();
                break;
            case -4002:
                showToast("参数错误!");
                break;
            case -4000:
                showToast("支付失败!");
                break;
            case -1001:
                showToast("点太快了,请休息一下!");
                break;
            default:
                break;
        }
    }

    /**
     * A visible reduce popup means nothing more is offered; a visible, valid default coupon leads
     * to a reduce-coupon fetch with its popup; otherwise only a toast is shown.
     */
    private void onPayCancelled() {
        if (isCouponPopupShown()) {
            return;
        }
        if (coupon != null && hasCouponShown() && isCouponValid(coupon)) {
            fetchCouponWithArgs(true, true);
            return;
        }
        showToast("支付取消!");
    }

    /**
     * Needs a default coupon and either its top box or its bottom bar on screen.
     */
    private boolean hasCouponShown() {
        if (coupon == null) {
            return false;
        }
        return (couponBox != null && couponBox.getVisibility() == View.VISIBLE)
                || (couponBar != null && couponBar.getVisibility() == View.VISIBLE);
    }

    /**
     * Asks the server (request "1128") for the status of outTradeNo with the stored uid; a
     * response that doesn't parse retries after 3000 ms, and keeps retrying for as long as parsing
     * fails.
     */
    private void queryPayResult() {
        String uid = (String) SPUtils.get("xiaomi_uid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        params.put("uid", uid);

        ApiClient2.request(requireContext(), "1128", new Gson().toJson(params), new RequestCallback() {
            @Override
            public void onFailed(String msg) {
                hideLoadingDialog();
                showToast("查询失败，请联系客服!");
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONObject ret = obj.getJSONObject("result");
                    String orderStatus = ret.getString("orderStatus");
                    if ("TRADE_SUCCESS".equals(orderStatus)) {
                        hideLoadingDialog();
                        CommonSetting.instance().setConsumeNums(0);
                        // Broadcasts on the "refresh" tag; onRefresh in this class does not react
                        // to "pay_vip_success".
                        RxBus.get().post("refresh", new EditorState("pay_vip_success"));
                        //通知刷新会员状态
                        VipManager.getInstance(requireActivity()).fetchUserRights("payVip", null);
                        showToast("支付成功!");
                    } else {
                        hideLoadingDialog();
                        showToast("支付未完成，如已扣款请联系客服!");
                    }
                } catch (JSONException e) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryPayResult();
                        }
                    }, 3000L);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Source of the 1 to 3 place drop applied to the residue count.
     */
    private final Random random = new Random();

    /**
     * Swaps the close view for the refresh view; resetCouponState and onDestroy remove it from
     * payButton's queue.
     */
    private final Runnable hideCouponRunnable = new Runnable() {
        @Override
        public void run() {
            if (closeLayoutView != null && refreshLayoutView != null) {
                closeLayoutView.setVisibility(View.GONE);
                refreshLayoutView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Passes this fragment as the listener, so the outcome comes back through finishPayProcess.
     */
    private void payWithXiaomi(MiBuyInfo miBuyInfo, String payChannel) {
        try {
            MiCommplatform.getInstance().miUniPay(requireActivity(), miBuyInfo, this, payChannel, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the host to be VipCenterActivityOld (unchecked cast) and hands it the charged price
     * first; only step 1 starts a payment, type 1 by WeChat and any other by Alipay.
     */
    private void startPay(final int type, int step) {
        VipCenterActivityOld ac = (VipCenterActivityOld) requireActivity();
        ac.setPriceDiff(realPrice);
        if (step == 1) {
            String couponId = getCurrentCouponId();
            if (type == 1) {
                WxPayManager.getInstance(requireActivity())
                        .pay(productName, "1", Double.parseDouble(realPrice), Double.parseDouble(originalPrice), 1, couponId, productId, ac);
            } else {
                AliPayManager.getInstance(requireActivity())
                        .pay(productName, "2", Double.parseDouble(realPrice), Double.parseDouble(originalPrice), 1, couponId, productId, ac);
            }
        }
    }

    /**
     * Setting the flag before dismissing makes onCouponDialogDismiss consume residue for this
     * close.
     */
    private void hideCouponDialog() {
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialogShowing = true;
            couponDialog.dismiss();
        }
    }

    private void onMemberServiceClick(View v) {
        startActivity(new Intent(requireContext(), MemberServiceDescriptionActivity.class));
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Tapping the popup layout closes the coupon panel.
     */
    private void onCheckClick(View v) {
        hideCouponPanel();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Tapping the mask closes the coupon dialog and consumes residue.
     */
    private void onHideClick(View v) {
        hideCouponDialog();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEquityClick(View v) {
        showEquityDialog();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toggles the agreement flag and the checkbox icon together so they never disagree.
     */
    private void onCheckboxClick(View v) {
        if (agreed) {
            agreed = false;
            chooseIcon.setImageResource(R.mipmap.icon_unchoose);
        } else {
            chooseIcon.setImageResource(R.mipmap.icon_choose);
            agreed = true;
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The buy-now text closes the coupon UI and starts a purchase of the first product.
     */
    private void onRefreshView(View v) {
        closeCouponAndBuy();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCloseClick(View v) {
        closeCouponAndBuy();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the activity's coupon dialog for a still-valid default coupon, after switching to the
     * first product so its discounted price is on the button.
     */
    private void applyCouponCheck() {
        VipCenterActivityOld activity = getVipActivity();
        if (activity == null || isCountdownFinished() || coupon == null || !isCouponValid(coupon)) {
            return;
        }
        selectProduct(0);
        activity.showCouponDialog();
    }

    /**
     * Horizontal review strip; any item tap opens MemberReviewsActivity.
     */
    private void setupRecycler() {
        MemberReviewAdapter adapter = new MemberReviewAdapter();
        adapter.setList(DataManager.getInstance().getComments());
        rvTop.setAdapter(adapter);
        rvTop.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTop.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With 12 dp of spacing, the first item gets 12 dp on both sides and every later
                // item only on its right, so the gaps between items stay 12 dp.
                int left = Utils.dip2px(12.0F);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(left, 0, left, 0);
                } else {
                    outRect.set(0, 0, left, 0);
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                startActivity(new Intent(requireContext(), MemberReviewsActivity.class));
            }
        });
    }

    /**
     * Indexes 6 to 12 cover "《会员协议》" after the six-character prefix, and 13 to 19 cover "《续费协议》"
     * after "和"; editing either sentence means moving these offsets.
     */
    private void setAgreementText(int subscribeState) {

        if (1 == subscribeState) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("开通前请阅读《会员协议》和《续费协议》");

            ForegroundColorSpan agreement1 = new ForegroundColorSpan(Color.parseColor("#5490FF"));
            ForegroundColorSpan agreement2 = new ForegroundColorSpan(Color.parseColor("#5490FF"));

            spannableStringBuilder.setSpan(memberAgreementSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(renewAgreementSpan, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.setSpan(agreement1, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(agreement2, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
            agreementTv.setText(spannableStringBuilder);

        } else {
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("开通前请阅读《会员协议》");
            ForegroundColorSpan agreement1 = new ForegroundColorSpan(Color.parseColor("#5490FF"));

            spannableStringBuilder2.setSpan(memberAgreementSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder2.setSpan(agreement1, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
            agreementTv.setText(spannableStringBuilder2);

        }

    }

    /**
     * Opens the member agreement page in HelpActivity.
     */
    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(requireActivity(), "会员协议", "https://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=AI创作漫剧&abb=示例&c=示例企业&type=tw&appid=YOUR_APP_ID");
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    /**
     * Removes the pending runnable before teardown and unregisters from RxBus so events stop
     * reaching this fragment.
     */
    @Override
    public void onDestroy() {
        View anchor = payButton;
        if (anchor != null) {
            anchor.removeCallbacks(hideCouponRunnable);
        }
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Opens the renewal agreement page in HelpActivity.
     */
    ClickableSpan renewAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(requireActivity(), "续费协议", "https://www.agreement.example/newapp/default/#/pages/autoCost/andord?app=AI创作漫剧&abb=示例&c=示例企业&type=tw&appid=YOUR_APP_ID");
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    /**
     * The list must be a Serializable implementation such as ArrayList, since it is cast before
     * being stored under "key".
     */
    public static VipCenterFragmentOld newInstance(List<VipProducts> products) {
        Bundle args = new Bundle();
        args.putSerializable("key", (Serializable) products);
        VipCenterFragmentOld fragment = new VipCenterFragmentOld();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null when detached or hosted elsewhere; callers treat that as "skip the coupon work".
     */
    @Nullable
    private VipCenterActivityOld getVipActivity() {
        if (getActivity() instanceof VipCenterActivityOld) {
            return (VipCenterActivityOld) getActivity();
        }
        return null;
    }

    /**
     * Looks first at this fragment's own default coupon, then at the activity's cached one,
     * accepting either only while it has time left.
     */
    @Nullable
    private CouponInfos getAvailableCoupon() {
        if (isCountdownFinished()) {
            return null;
        }
        if (coupon != null && isCouponValid(coupon)) {
            return coupon;
        }
        VipCenterActivityOld activity = getVipActivity();
        if (activity == null) {
            return null;
        }
        CouponInfos cached = activity.getCurrentCoupon();
        if (cached != null && isCouponValid(cached)) {
            return cached;
        }
        return null;
    }

    /**
     * Handles three source paths: "coupon_pay" selects the first product, "coupon_over" ends
     * whichever coupon slot is visible, and "pay_vip_cancel" runs the cancel handling; any other
     * path is ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(EditorState editorState) {
        String sourcePath = editorState.sourcePath;
        if (sourcePath.equals("coupon_pay")) {
            selectProduct(0);
        } else if (sourcePath.equals("coupon_over")) {
            if (isCouponPopupShown()) {
                onCouponCountdownEnd();
            } else {
                onCouponExpired();
            }
        } else if (sourcePath.equals("pay_vip_cancel")) {
            onPayCancelled();
        }
    }

    /**
     * Returns true when back is consumed here: an open coupon dialog is closed, or a default
     * coupon is offered once before leaving; returns false to let the activity close for VIPs,
     * logged-out users, finished countdowns, a reduce coupon already shown or a coupon already
     * visible.
     */
    public boolean handleBackPressed() {
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialogShowing = true;
            couponDialog.dismiss();
            return true;
        }
        if (isCountdownFinished()) {
            return false;
        }

        boolean loggedIn = UserManager.getInstance().isLogin();
        if (UserManager2.getInstance().isVip() || !loggedIn) {
            return false;
        }
        if (getBoolFlag(COUPON_SHOW2_KEY)) {
            return false;
        }

        VipCenterActivityOld activity = getVipActivity();
        if (activity == null) {
            return false;
        }
        if (activity.isCouponShown()) {
            return false;
        }
        CouponInfos cached = getAvailableCoupon();
        if (cached != null) {
            if (!hasCouponShown()) {
                putFlag(COUPON_SHOW_KEY, true);
                applyCoupon(cached, null);
            }
            selectProduct(0);
            activity.showCouponDialog();
            return true;
        }
        // Back is consumed right away; the callback then either shows the fetched coupon or
        // finishes the activity, and a failed fetch always finishes it.
        activity.fetchCoupons("default", new VipCenterActivityOld.CouponCallback() {
            @Override
            public void onCouponLoaded(@Nullable CouponInfos result) {
                VipCenterActivityOld act = getVipActivity();
                if (act == null || act.isFinishing()) {
                    return;
                }
                if (isCountdownFinished()) {
                    act.finish();
                    return;
                }
                if (result != null && isCouponValid(result)) {
                    putFlag(COUPON_SHOW_KEY, true);
                    applyCoupon(result, null);
                    act.showCouponDialog();
                    selectProduct(0);
                } else {
                    act.finish();
                }
            }

            @Override
            public void onFailed(String message) {
                VipCenterActivityOld act = getVipActivity();
                if (act != null && !act.isFinishing()) {
                    act.finish();
                }
            }
        });
        return true;
    }

    /**
     * Fills the default slot, shows the top box, and starts the large countdowns; a null coupon,
     * finished countdown or VIP user resets everything instead, and a coupon already past its end
     * goes to onCouponExpired.
     */
    public void applyCoupon(CouponInfos info, HashMap<Integer, CouponInfo> map) {
        if (info == null || isCountdownFinished()) {
            resetAll();
            return;
        }
        if (UserManager2.getInstance().isVip()) {
            resetAll();
            return;
        }
        selectedCoupon = null;
        coupon = info;
        VipCenterActivityOld activity = getVipActivity();
        if (activity != null) {
            activity.applyCouponSilently(info);
        }
        hideCouponLayout();
        couponBox.setVisibility(View.VISIBLE);

        couponBar.setVisibility(View.GONE);
        couponAmountText.setText(formatPrice(coupon.price));
        bottomCouponAmountText.setText(formatPrice(coupon.price));
        getBinding().topBalanceText.setText(formatPrice(coupon.price) + "元");

        long remainingMs = getRemainingMillis(coupon);
        if (remainingMs <= 0L) {
            onCouponExpired();
            return;
        }

        // Set only after the time check, so an expired coupon never leaves a non-zero couponPrice
        // behind.
        couponPrice = coupon.price;
        showCouponBg(coupon);
        startCountdown(coupon, remainingMs);
        selectProduct(selectedIndex);
    }

    /**
     * Bottom timers never show days, unlike startCountdown, and when either finishes the reduce
     * coupon ends through onCouponCountdownEnd.
     */
    private void startBottomCountdown(long remainingDurationMs) {

        DynamicConfig.Builder builder = new DynamicConfig.Builder();

        builder.setShowDay(false)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(false);

        DynamicConfig config = builder.build();
        // 配置给底部倒计时A、B
        smallCountdownA.dynamicShow(config);
        smallCountdownB.dynamicShow(config);

        // 开始倒计时
        smallCountdownA.start(remainingDurationMs);
        smallCountdownB.start(remainingDurationMs);

        CountdownView.OnCountdownEndListener endListener = cv -> {
            onCouponCountdownEnd();
        };
        smallCountdownA.setOnCountdownEndListener(endListener);
        smallCountdownB.setOnCountdownEndListener(endListener);
    }

    /**
     * Built once and reused on later taps.
     */
    private void showEquityDialog() {
        if (equityDialog == null) {
            equityDialog = new EquityDialog(requireContext());
            equityDialog.setCanceledOnTouchOutside(true);
        }
        equityDialog.show();
    }

    /**
     * Hides every coupon view and empties both slots without touching the stored flags, then
     * reprices the current product.
     */
    public void resetAll() {
        hideCouponPanel();
        resetCouponState(false);
        hideCouponViews();
        hideCouponLayout();
        coupon = null;
        selectedCoupon = null;
        couponPrice = "0";
        couponApplied = false;
        selectProduct(selectedIndex);
    }

    /**
     * Lets the host set the agreement state, keeping the checkbox icon in step.
     */
    public void setAgreeChecked(boolean checked) {
        this.agreed = checked;
        if (agreed) {
            chooseIcon.setImageResource(R.mipmap.icon_choose);
        } else {
            chooseIcon.setImageResource(R.mipmap.icon_unchoose);
        }
    }

    /**
     * Click target for the member agreement phrase in the purchase notice.
     */
    ClickableSpan memberAgreementSpan2 = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.start(requireActivity(), "会员协议", "https://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=AI创作漫剧&abb=示例&c=示例企业&type=tw&appid=YOUR_APP_ID");
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    /**
     * Opens the user terms page from Utils.getUserStatementUrl.
     */
    ClickableSpan userStatementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.start(requireActivity(), "用户服务条款", Utils.getUserStatementUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    /**
     * Opens the privacy page, titled with the app name.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.start(
                    requireActivity(),
                    getString(R.string.app_name) + "隐私政策",
                    Utils.getPricacyUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    /**
     * Opens EquityExplanationActivity.
     */
    ClickableSpan equitySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            EquityExplanationActivity.start(requireActivity());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    /**
     * Opens PointsExplanationActivity.
     */
    ClickableSpan pointsSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            PointsExplanationActivity.start(requireActivity());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    /**
     * Shows the consumer-protection excerpt in a TipDialog with a single dismiss button.
     */
    ClickableSpan consumerRightsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            TipDialog dialog = new TipDialog(requireActivity());
            dialog.setTitleText("消费者权益保护法");
            dialog.setContentText("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n（一）消费者定作的；\n（二）鲜活易腐的；\n（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n（四）交付的报纸、期刊。");
            dialog.setButton("知道了", R.drawable.bg_tip, R.color.white, null);
            dialog.show();
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    /**
     * Reads a raw key with no account suffix, defaulting to false.
     */
    private boolean getBoolPref(String key) {
        return (Boolean) SPUtils.get(key, Boolean.FALSE);
    }
}

/*
 * Runs the account tab: it shows the user's name, ID, avatar, VIP state and remaining quotas, and
 * a menu list whose rows open other screens. Refreshes start either from onResume or from
 * "refresh" bus events, which are turned into delayed Handler messages handled one second later.
 * For a logged-in user a refresh calls refreshUserView at once and then requestPolicyInfo, whose
 * reply fills in the quota text and calls refreshUserView again, so the view is drawn twice per
 * cycle. menuItems is handed to the adapter once, in setupRecyclerView; later code appends rows to
 * that list and calls notifyDataSetChanged.
 */
package com.ixvavik.aiczmj.aiui.fragment;

import logging.core.util.AppLogger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gravity.android.aop.FragmentTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.BanManager;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.aidraw.UserManager2;
import com.ixvavik.aiczmj.aidraw.VipManager;
import com.ixvavik.aiczmj.aiui.activity.ActivityStarter;
import com.ixvavik.aiczmj.aiui.activity.PCActivity;
import com.ixvavik.aiczmj.aiui.activity.main.ExpendRecordActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.AboutActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.BillsActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.ContactCustomerServiceActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.FeedBackActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.FeedBackTypeActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.SetActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.UserInfoActivity;
import com.ixvavik.aiczmj.ui.adapter.rv.MineOptionAdapter;
import com.ixvavik.aiczmj.ui.dialog.LoadingDialog;
import com.ixvavik.aiczmj.api.ApiClient2;
import com.ixvavik.aiczmj.api.BanApi;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.manager.bean.BanInfo;
import com.ixvavik.aiczmj.network.bean.BanBean;
import com.ixvavik.aiczmj.network.bean.BaseNetBean;
import com.ixvavik.aiczmj.network.bean.CouponInfos;
import com.ixvavik.aiczmj.network.bean.MovieTextSampleResult;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.aiczmj.network.bean.UserPolicyInfo;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.GravityEngineHelper;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.MineCountdownTimerWrapper;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.image.ImageLoader;
import com.ixvavik.baseutils.time.TimeFormatter;
import com.ixvavik.baseutils.widget.CircleImageView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mingyang.common.ConfigManager;
import com.snowplowanalytics.snowplow.Snowplow;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnLoginProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements OnLoginProcessListener {


    /**
     * Message codes for the handler below. Only their distinctness matters, because handleMessage
     * switches on them.
     */
    private static final int MSG_SHOW_LOGINING = 4;
    private static final int MSG_REFRESH_USER = 2;
    private static final int MSG_LOGIN_COMPLETE = 5;
    private static final int MSG_HIDE_LOGINING = 6;
    @BindView(R.id.m_head_iv)
    CircleImageView mHeadIv;
    @BindView(R.id.m_ban_iv)
    TextView mBanTv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_userinfo_tv)
    TextView mUserinfoTv;
    @BindView(R.id.m_viptime_tv)
    TextView mVipTimeTv;
    @BindView(R.id.video_time_tv)
    TextView mVideoTimeTv;
    @BindView(R.id.image_frequency_tv)
    TextView mImageFrequencyTv;
    @BindView(R.id.rv)
    RecyclerView mRv;

    @BindView(R.id.refresh_vip_tv)
    TextView mRefreshVipTv;
    @BindView(R.id.iv_coupon)
    ImageView mIvCoupon;
    @BindView(R.id.mine_fuel_pack_btn)
    TextView mineFuelPackBtn;
    @BindView(R.id.mine_svip_tag)
    TextView mineSvipTag;
    /**
     * Created only when MSG_SHOW_LOGINING arrives and set back to null after it is dismissed, so
     * each login shows a fresh dialog.
     */
    LoadingDialog loadingDialog;

    /**
     * Static, so other classes can read it without a fragment instance. In this class only
     * requestPolicyInfo writes it, so it keeps its last value after a logout.
     */
    public static int ableRemainVideoDuration;
    /**
     * Created on the first refresh-VIP tap and reused after that, so taps share one countdown.
     */
    MineCountdownTimerWrapper refreshTimer;
    /**
     * Rows of the menu list, filled by initMenuItems. refreshUserView and shouldShowFeedbackType
     * can later append to or insert into it.
     */
    List<TextBean> menuItems = new ArrayList<>();
    private MineOptionAdapter adapter;
    /**
     * Set true when the login dialog is shown and false only when a showing dialog is dismissed.
     */
    private boolean loginInProgress = false;
    /**
     * The report row from initMenuItems. refreshUserView adds it again only when no row with the
     * report title is present.
     */
    TextBean reportBean;
    /**
     * Holds the free-duration row (id 0, which opens the VIP center). requestPolicyInfo overwrites
     * its text with the free-duration string from the server.
     */
    TextBean freeDurationBean;
    /**
     * Last VIP status read from CommonSetting. Both refreshUserView and shouldShowFeedbackType
     * overwrite it.
     */
    String vipStatus;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Delayed
     * messages from onRefresh therefore run there, and onDestroy drops any that are still pending.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Same steps as onResume: it also creates the working directory, but it does not
                // update the coupon or the tracking.
                case MSG_REFRESH_USER:
                    Utils.createDirectory();
                    try {
                        // A failure while copying the user and session IDs into the config is only
                        // logged, so the view refresh below still runs.
                        ConfigManager.getInstance().getConfig().setUserid(UserManager.getInstance().userId);
                        ConfigManager.getInstance().getConfig().setSid(UserManager.getInstance().sessionId);
                    } catch (Exception e) {
                        AppLogger.logError(e.getMessage());
                    }
                    // Both branches redraw the view. The logged-in branch also fetches policy
                    // info, whose reply redraws the view again with the quotas.
                    if (UserManager.getInstance().isLogin()) {
                        refreshUserView();
                        requestPolicyInfo();
                    } else {
                        refreshUserView();
                    }

                    break;
                case MSG_SHOW_LOGINING:
                    loginInProgress = true;
                    // Reuses a dialog that is still referenced. Otherwise it builds one that
                    // cannot be dismissed by touching outside it.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity(), "登录中...");
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.showDialog();
                    break;
                case MSG_HIDE_LOGINING:
                    // Does nothing when no dialog is showing, so loginInProgress stays true if the
                    // dialog was never shown.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loginInProgress = false;
                        loadingDialog = null;
                    }
                    break;
                case MSG_LOGIN_COMPLETE:
                    // Does exactly the same as MSG_HIDE_LOGINING.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loginInProgress = false;
                        loadingDialog = null;
                    }
                    break;
            }
        }
    };


    /**
     * 刷新用户信息
     */
    @SuppressLint("SetTextI18n")
    private void refreshUserView() {
        // Pushes the user ID into the analytics config, then sets the Snowplow tracker's app ID to
        // the whole config serialized as JSON. Errors are logged so the view update below still
        // happens.
        try {
            ConfigManager.getInstance().getConfig().setUserid(UserManager.getInstance().userId);
            if (Snowplow.getTracker("appTracker") != null) {
                Snowplow.getTracker("appTracker")
                        .setAppId(GsonUtils.beanToJson(ConfigManager.getInstance().getConfig()));
            } else {
                AppLogger.logWarn("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
            }
        } catch (Exception e) {
            AppLogger.logError(e.getMessage());
        }
        // Reports the user ID to the Gravity engine. A JSON error here only prints a stack trace.
        try {
            JSONObject properties = new JSONObject();
            properties.put("userid", UserManager.getInstance().userId);
            GravityEngineHelper.getInstance().user_set(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Resets every view to its default state first, so each branch below only sets what
        // differs. Without this, a VIP tag, gold text colour or ban label from an earlier refresh
        // would remain after a logout or a status change.
        mHeadIv.setImageResource(R.drawable.mine_ui_default_avatar);
        //隐藏指定视图
        mineSvipTag.setVisibility(View.GONE);
        mBanTv.setVisibility(View.GONE);
        mUserinfoTv.setVisibility(View.VISIBLE);
        mVipTimeTv.setVisibility(View.VISIBLE);
        mRefreshVipTv.setVisibility(View.GONE);
        // 重置文本颜色和默认文本
        mVipTimeTv.setTextColor(Color.parseColor("#8E94B0"));
        mineFuelPackBtn.setText("开通会员");

        if (UserManager.getInstance().isLogin()) {
            // Stores the current user ID; the logged-out branch clears it to an empty string.
            SPUtils.put("USER_ID", UserManager.getInstance().userId);
            mRefreshVipTv.setVisibility(View.VISIBLE);
            // Uses the account uid as the application summary when one exists, and the device ID
            // otherwise.
            if (StringUtil.isEmpty(UserManager.getInstance().uid)) {
                BaseApplication.setSummary(Utils.getDeviceId(getActivity()));
            } else {
                BaseApplication.setSummary(UserManager.getInstance().uid);
            }
            //小米登录时去获取uid
            if ("xiaomi2".equals(AppConstants.cachedToken) && MiCommplatform.getInstance().getLoginInfo() == null) {
                try {
                    String userId = UserManager.getInstance().userId;  // 获取用户的ID
                    MiCommplatform.getInstance().miLogin(getActivity(), this, 0, "app", userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //用户名
            mNameTv.setText(getUserName());
            //设置id
            mUserinfoTv.setText(String.format("用户ID：%s", UserManager.getInstance().userId));
            // Skipped when banning is disabled, which leaves the ban label hidden from the reset
            // above. With banning enabled, a stored state of "1" shows the label and sets
            // debugEnabled to true; any other state, or no stored info, hides it and sets
            // debugEnabled to false.
            if (BanManager.getInstance().isBanEnabled()) {
                BanInfo banInfo = BanManager.getInstance().getBanInfo(UserManager.getInstance().userId);
                if (banInfo != null) {
                    if (banInfo.state.equals("1")) {
                        AppConstants.debugEnabled = true;
                        mBanTv.setVisibility(View.VISIBLE);
                    } else {
                        AppConstants.debugEnabled = false;
                        mBanTv.setVisibility(View.GONE);
                    }
                } else {
                    AppConstants.debugEnabled = false;
                    mBanTv.setVisibility(View.GONE);
                }
            }
            //头像
            String avatarUrl = UserManager.getInstance().avatarUrl;
            // A null, empty or literal "null" URL keeps the default avatar that was set above.
            if (avatarUrl != null && !avatarUrl.isEmpty() && !avatarUrl.equals("null")) {
                ImageLoader.with(getActivity()).asCircle().load(avatarUrl).into(mHeadIv);
            }

            // isVip holds only for status "1". isSvip also needs isLifetimeVip to accept the end
            // time, so a member whose end year is far in the future is shown as SVIP.
            vipStatus = CommonSetting.instance().getVipStatus();
            String vipEndTime = CommonSetting.instance().getVipEndTime();
            boolean isVip = TextUtils.equals("1", vipStatus);
            boolean isSvip = isVip && isLifetimeVip(vipEndTime);

            // An empty status means no membership record. The prompt text stays in the default
            // grey colour.
            if (StringUtil.isEmpty(vipStatus)) {
                mVipTimeTv.setText("你还不是VIP会员，开通后解锁高级功能与海量素材");
                if (!hasFreeDurationItem()) {
                    adapter.notifyDataSetChanged();
                }
            } else if (isVip) {
                mineSvipTag.setVisibility(View.VISIBLE);
                mineSvipTag.setText(isSvip ? "SVIP" : "VIP");

                if (isSvip) {
                    mVipTimeTv.setTextColor(Color.parseColor("#FFD88E"));
                    mVipTimeTv.setText("会员状态：终身会员");
                    mineFuelPackBtn.setText("购买加油包");
                } else if (!StringUtil.isEmpty(vipEndTime) && vipEndTime.length() > 9) {
                    mVipTimeTv.setTextColor(Color.parseColor("#FFC978"));
                    mVipTimeTv.setText("到期时间：" + vipEndTime.substring(0, 10));
                    mineFuelPackBtn.setText("续费会员");
                } else {
                    mVipTimeTv.setTextColor(Color.parseColor("#FFC978"));
                    mVipTimeTv.setText("会员状态：已开通");
                    mineFuelPackBtn.setText("续费会员");
                }

                if (hasFreeDurationItem()) {
                    adapter.notifyDataSetChanged();
                }
                CommonSetting.instance().setIsShowFeedBack(true);
            } else {
                if (TextUtils.equals("0", vipStatus)) {
                    mVipTimeTv.setText("会员已过期");
                    mineFuelPackBtn.setText("续费会员");
                } else {
                    mVipTimeTv.setText("您还不是VIP会员~");
                }

                // Expired members, like active ones above, switch on the feedback flag that is
                // read below.
                if (vipStatus.equals("0")) {
                    CommonSetting.instance().setIsShowFeedBack(true);
                }

                if (vipStatus.equals("-1")) {
                    if (!hasFreeDurationItem()) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }


            // Once the flag is set, the report row is appended if no row with that title exists.
            // Because the check is by title, repeated refreshes do not add duplicates.
            boolean bean = CommonSetting.instance().getIsShowFeedBack();
            if (!hasReportItem() && bean) {
                menuItems.add(reportBean);//菜单中添加一组数据
                adapter.notifyDataSetChanged();
            }
        } else {
            // Logged out: clears the stored user ID, shows login prompts, uses the device ID for
            // the summary, and masks both quota fields with "***".
            SPUtils.put("USER_ID", "");
            if (hasFreeDurationItem()) {
                adapter.notifyDataSetChanged();
            }
            mNameTv.setText("立即登录");
            mUserinfoTv.setText("登录后同步会员权益与创作记录");
            mVipTimeTv.setText("登录后可查看用户ID、会员状态与到期时间");
            BaseApplication.setSummary(Utils.getDeviceId(getActivity()));

            mVideoTimeTv.setText("***");
            mImageFrequencyTv.setText("***");
        }
    }

    /**
     * Takes the first four characters as the end year and compares them with the current year,
     * formatted from epoch seconds. The result is true only when the difference is above 30: an
     * end year 40 above the current year gives true, and exactly 30 gives false. Input that is
     * empty, shorter than four characters or has a non-numeric prefix gives false.
     */
    private boolean isLifetimeVip(String vipEndTime) {
        if (StringUtil.isEmpty(vipEndTime) || vipEndTime.length() < 4) {
            return false;
        }
        try {
            int endYear = Integer.parseInt(vipEndTime.substring(0, 4));
            int currentYear = Integer.parseInt(TimeFormatter.format(System.currentTimeMillis() / 1000L + "", "yyyy"));
            return endYear - currentYear > 30;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends a query with title "英" and page "1" under request code "1132", and parses the reply
     * into MovieTextSampleResult.
     */
    private void requestMovieTextSample() {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", "英");
        map.put("page", "1");
        ApiClient2.request(requireActivity(), "1132", GsonUtils.beanToJson(map), new RequestCallback() {
            @Override
            public void onSuccess(String json) {
                MovieTextSampleResult movieTextSampleResult = GsonUtils.jsonToBean(json, MovieTextSampleResult.class);
            }
        });
    }

    /**
     * Sends a logged-out user to login. Otherwise it opens the VIP center with argument 1 for VIP
     * users and 0 for the rest.
     */
    private void openVipCenter() {
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(getActivity());
        } else {
            if (CommonSetting.instance().isVip()) {
                Utils.goVipCenter(getActivity(), 1);
            } else {
                Utils.goVipCenter(getActivity(), 0);
            }
        }
    }

    /**
     * Falls back from nickname to display name to phone number, skipping empty values and the
     * literal "null". It returns a fixed default name when none of them is usable.
     */
    private String getUserName() {
        if (StringUtil.isNotEmpty(UserManager.getInstance().nickName) && !"null".equals(UserManager.getInstance().nickName)) {
            return UserManager.getInstance().nickName;
        } else if (StringUtil.isNotEmpty(UserManager.getInstance().displayName) && !"null".equals(UserManager.getInstance().displayName)) {
            return UserManager.getInstance().displayName;
        } else if (StringUtil.isNotEmpty(UserManager.getInstance().phone) && !"null".equals(UserManager.getInstance().phone)) {
            return UserManager.getInstance().phone;
        } else {
            return "时光旅人";
        }
    }

    /**
     * Hides the coupon icon when coupons are turned off or the user is logged out. Otherwise it
     * reads the stored coupon JSON and hides the icon once the end time has passed. A missing
     * end_time counts as "0", so it is already expired. Remaining time is end_time minus the
     * current epoch seconds: an end_time 3600 seconds ahead gives 3600, and the icon is left as it
     * is. end_time must be numeric, or parseLong throws.
     */
    private void updateCouponVisibility() {
        if (UserManager2.getInstance().isCouponHidden() || !UserManager.getInstance().isLogin()) {
            mIvCoupon.setVisibility(View.GONE);
        } else {
            String vipCoupon = (String) SPUtils.get("vip_coupon", "");
            if (StringUtil.isNotEmpty(vipCoupon)) {
                CouponInfos couponInfos = new Gson().fromJson(vipCoupon, CouponInfos.class);
                if (couponInfos == null) {
                    return;
                }
                if (StringUtil.isEmpty(couponInfos.end_time)) {
                    couponInfos.end_time = "0";
                }
                long time = Long.parseLong(couponInfos.end_time) - System.currentTimeMillis() / 1000;
                if (time <= 0) {
                    mIvCoupon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs only when banning is enabled. It reads the status of the first user in the reply; when
     * that status is "0", it removes the stored ban info for the current user, so the next
     * refreshUserView hides the ban label.
     */
    private void checkUserBan() {
        if (BanManager.getInstance().isBanEnabled()) {
            BanApi banApi = new BanApi();
            banApi.fetchBanStatus(new RequestCallback() {
                @Override
                public void onSuccess(String json) {
                    BanBean beans = GsonUtils.jsonToBean(json, BanBean.class);
                    BanBean.UsersDTO usersDTO = beans.getUsers().get(0);
                    String status = usersDTO.getStatus();
                    if ("0".equals(status)) {
                        BanManager.getInstance().removeBanInfo(UserManager.userId);
                    }
                }
            });
        }
    }

    /**
     * Requests policy info under code "1180" with an empty parameter map. Success and failure both
     * end in refreshUserView, which never calls this method, so the two do not loop.
     */
    private void requestPolicyInfo() {
        HashMap<String, String> map = new HashMap<>();
        ApiClient2.request(requireActivity(), "1180", GsonUtils.beanToJson(map), new RequestCallback() {
            @Override
            public void onSuccess(String json) {
                //执行我们的动作(更新UI)
                if (mVideoTimeTv != null && mImageFrequencyTv != null) {
                    Gson gson = GsonUtils.buildGson();
                    BaseNetBean<UserPolicyInfo> netBean = gson.fromJson(json, new TypeToken<BaseNetBean<UserPolicyInfo>>() {
                    }.getType());
                    //剩余时间
                    ableRemainVideoDuration = Integer.parseInt(netBean.getData().getAble_remain_video_duration());

                    mVideoTimeTv.setText(netBean.getData().getRemainVipVideoDurationStr());

                    //剩余次数
                    mImageFrequencyTv.setText(netBean.getData().getRemainOilVideoDurationStr());
                    //免费时长
                    freeDurationBean.text = netBean.getData().getFreeVideoDurationStr();
                    // The free-duration text was changed on freeDurationBean itself, so the list
                    // only needs a redraw when that row is present.
                    if (hasFreeDurationItem()) {
                        adapter.notifyDataSetChanged();
                    }
                    //重置时间
                    SPUtils.put("vip_videotime_reset", netBean.getData().getResetTime());

                    refreshUserView();
                }
            }

            @Override
            public void onFailed(String error) {
                refreshUserView();
            }
        });
    }

    /**
     * Decides whether feedback opens the type picker (true) or the plain feedback screen (false).
     * The persisted flag, once true, short-circuits the check. Otherwise, a status of "0" or "1"
     * ensures a report row exists, stores true and returns true. Any other status stores false and
     * returns false.
     */
    private boolean shouldShowFeedbackType() {
        boolean shouldShowFeedback = (boolean) SPUtils.get("updateListBasedOnSvipStatus", false);
        if (shouldShowFeedback) {
            return true;
        }
        vipStatus = CommonSetting.instance().getVipStatus();
        if (!TextUtils.equals(vipStatus, "0") && !TextUtils.equals(vipStatus, "1") && !shouldShowFeedback) {
            SPUtils.put("updateListBasedOnSvipStatus", false);
            return false;
        }

        boolean hasFeedbackItem = false;
        for (TextBean item : menuItems) {
            if ("投诉举报".equals(item.title)) {
                hasFeedbackItem = true;
                break;
            }
        }

        if (!hasFeedbackItem) {
            // Inserts at position 4, or at the end of a shorter list. With the six default rows it
            // lands at index 4, before the fifth row. No notifyDataSetChanged follows, so the list
            // shows the row on its next redraw.
            int indexToAdd = Math.min(4, menuItems.size());
            TextBean bean = new TextBean("投诉举报", "有问题，来这里反馈", 5, R.mipmap.icon_mine_service5);
            menuItems.add(indexToAdd, bean);
        }
        SPUtils.put("updateListBasedOnSvipStatus", true);
        return true;
    }

    /**
     * Each row's numeric id selects a branch in the click switch in setupRecyclerView: 7 opens
     * usage history, 1 opens bills, 3 opens about, 4 opens settings, 2 opens customer service and
     * 5 opens feedback. reportBean is kept so refreshUserView can add the same row again.
     */
    private void initMenuItems() {
        freeDurationBean = new TextBean("免费时长", "0秒", 0, R.mipmap.icon_mine_count);
        menuItems.add(new TextBean("我的积分", null, 7, R.mipmap.icon_mine_points));
        menuItems.add(new TextBean("订单中心", null, 1, R.mipmap.icon_mine_service3));
        menuItems.add(new TextBean("关于我们", null, 3, R.mipmap.icon_mine_about));
        menuItems.add(new TextBean("设置", null, 4, R.mipmap.icon_mine_setting));
        menuItems.add(new TextBean("联系客服", null, 2, R.mipmap.icon_call_kf));
        reportBean = new TextBean("投诉举报", null, 5, R.mipmap.icon_mine_service5);
        menuItems.add(reportBean);//菜单中添加一组数据
    }

    /**
     * Must run after initMenuItems, because the adapter receives menuItems here. The click handler
     * dispatches on the id of the tapped row, not on its position, so inserted rows do not shift
     * the targets.
     */
    private void setupRecyclerView() {
        adapter = new MineOptionAdapter();
        adapter.setNewInstance(menuItems);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent();
                // Uses MineFragment.this.adapter because the callback parameter has the same name.
                switch (((TextBean) MineFragment.this.adapter.getItem(position)).id) {
                    case 0:
                        Utils.goVipCenter(getActivity(), 0);
                        break;
                    case 1:
                        intent.setClass(getActivity(), BillsActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        if (UserManager.getInstance().isLogin()) {
                            startActivity(new Intent(requireActivity(), ContactCustomerServiceActivity.class));
                        } else {
                            Utils.goLogin(requireActivity());
                        }
                        break;
                    case 3:
                        intent.setClass(getActivity(), AboutActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(getActivity(), SetActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        // The same choice as the feedback button in onViewClicked.
                        if (shouldShowFeedbackType()) {
                            intent.setClass(getActivity(), FeedBackTypeActivity.class);
                            startActivity(intent);
                        } else {
                            intent.setClass(getActivity(), FeedBackActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 6:
                        intent.setClass(getActivity(), PCActivity.class);
                        startActivity(intent);
                        break;
                    case 7:
                        ActivityStarter.startUseHistoryActivity(requireActivity());
                        break;
                    case 10:
                        intent.setClass(requireActivity(), ExpendRecordActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        mRv.setAdapter(adapter);
        mRv.setLayoutManager(new LinearLayoutManager(requireContext()));
    }

    /**
     * Order matters: the rows must exist before setupRecyclerView hands the list to the adapter.
     * The ban check is asynchronous and does not redraw anything by itself.
     */
    private void initData() {
        initMenuItems();
        setupRecyclerView();
        checkUserBan();

    }

    /**
     * Code -3007 stores the returned uid, but only while the activity is not finishing. Code -4002
     * logs a parameter-error message, and every other code is logged with its value.
     */
    @Override
    public void finishLoginProcess(int code, @Nullable MiAccountInfo accountInfo) {//游戏的登录回调
        switch (code) {
            case -3007:
                if (!getActivity().isFinishing()) {
                    SPUtils.put("xiaomi_uid", accountInfo.getUid());
                }
                break;
            case -4002:
                AppLogger.logError("参数错误");
                break;
            default:
                AppLogger.logError("返回码:" + code);
                break;
        }
    }

    /**
     * Matches by title rather than by instance, so the row that shouldShowFeedbackType inserts
     * also counts.
     */
    public boolean hasReportItem() {
        return menuItems.stream().anyMatch(item -> "投诉举报".equals(item.title));
    }

    /**
     * Inflates without a parent, binds the views, and registers on the bus before loading data.
     * Registration is undone in onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        initData();
        return view;
    }

    /**
     * Unregisters from the bus and drops pending delayed messages, so queued login or refresh
     * messages are not handled after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Routes on sourcePath, and every branch except "refreshVip" acts after a 1000 ms delay.
     * "userinfo" re-posts on the same "refresh" tag; this fragment receives that event too, but
     * "REFRESH_WORK_LIST" matches none of these branches, so the event does not loop.
     */
    @Subscribe(tags = {@Tag(value = "refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(EditorState editor) {
        if (editor.sourcePath.equals("userinfo")) {
            RxBus.get().post("refresh", new EditorState("REFRESH_WORK_LIST"));
            // Closes any login dialog and redraws the user view, both one second later.
            handler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
            handler.sendEmptyMessageDelayed(MSG_REFRESH_USER, 1000);
        } else if (editor.sourcePath.equals("logining")) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_LOGINING, 1000);
        } else if (editor.sourcePath.equals("login_complete")) {
            handler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
        } else if (editor.sourcePath.equals("hide_logining")) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_LOGINING, 1000);
        } else if ("refreshVip".equals(editor.sourcePath)) {
            // Simulates a tap on the refresh button, so the login check and the countdown in
            // onViewClicked apply.
            if (mRefreshVipTv != null) {
                mRefreshVipTv.performClick();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a coupon that expired while the screen was away is hidden.
        updateCouponVisibility();

        try {
            ConfigManager.getInstance().getConfig().setUserid(UserManager.getInstance().userId);
            ConfigManager.getInstance().getConfig().setSid(UserManager.getInstance().sessionId);
        } catch (Exception e) {
            AppLogger.logError(e.getMessage());
        }

        // Same steps as MSG_REFRESH_USER, but run at once instead of after a delay.
        if (UserManager.getInstance().isLogin()) {
            refreshUserView();
            requestPolicyInfo();
        } else {
            refreshUserView();
        }
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @OnClick({R.id.mine_setting_iv, R.id.mine_fuel_pack_btn, R.id.m_charge_iv, R.id.m_userinfo_ll, R.id.iv_coupon, R.id.mine_menu_feedback, R.id.mine_menu_vip, R.id.mine_menu_bills, R.id.mine_menu_service, R.id.mine_menu_about, R.id.mine_menu_points, R.id.refresh_vip_tv})
    public void onViewClicked(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Four entry points (coupon icon, charge icon, fuel-pack button and VIP menu) all go
            // through openVipCenter's login and VIP check.
            case R.id.iv_coupon:
            case R.id.m_charge_iv:
            case R.id.mine_fuel_pack_btn:
            case R.id.mine_menu_vip:
                openVipCenter();
                break;
            case R.id.m_userinfo_ll:
                if (UserManager.getInstance().isLogin()) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    Utils.goLogin(getActivity());
                }
                break;
            case R.id.mine_setting_iv:
                intent.setClass(getActivity(), SetActivity.class);
                startActivity(intent);
                break;
            case R.id.refresh_vip_tv:
                // A logged-out tap goes to login and does not start the countdown.
                if (!UserManager.getInstance().isLogin()) {
                    Utils.goLogin(getActivity());
                    return;
                }
                // Disables the button for 10 seconds, and the label shows the whole seconds left.
                // For example, 7400 ms remaining becomes 7 by integer division and shows
                // "已刷新(7s)". When the countdown ends, the text is restored and the button is
                // re-enabled.
                mRefreshVipTv.setClickable(false);
                if (refreshTimer == null) {
                    refreshTimer = new MineCountdownTimerWrapper(10000L, 1000L);
                }
                refreshTimer.startTimer(new MineCountdownTimerWrapper.CountdownListener() {
                    @Override
                    public void onCountdownEnd() {
                        mRefreshVipTv.setText("刷新会员");
                        mRefreshVipTv.setClickable(true);
                    }

                    @Override
                    public void onProgress(long millisUntilFinished) {
                        mRefreshVipTv.setText("已刷新(" + millisUntilFinished / 1000L + "s)");
                    }
                }, "refresh_vip");
                // Refreshes the ban state, the user rights and the quotas. The policy reply then
                // redraws the view.
                checkUserBan();
                VipManager.getInstance(requireActivity()).fetchUserRights("", null);
                requestPolicyInfo();
                AppLogger.logError("coins = " + UserManager.getInstance().getCoins());
                break;
            case R.id.mine_menu_about:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_menu_bills:
                intent.setClass(getActivity(), BillsActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_menu_feedback:
                // Picks the target screen through shouldShowFeedbackType, which can also insert
                // the report row.
                if (shouldShowFeedbackType()) {
                    intent.setClass(getActivity(), FeedBackTypeActivity.class);
                } else {
                    intent.setClass(getActivity(), FeedBackActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.mine_menu_points:
                ActivityStarter.startUseHistoryActivity(requireActivity());
                break;
            case R.id.mine_menu_service:
                if (UserManager.getInstance().isLogin()) {
                    startActivity(new Intent(requireActivity(), ContactCustomerServiceActivity.class));
                } else {
                    Utils.goLogin(requireActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Matches by title, like hasReportItem; refreshUserView and requestPolicyInfo use it to decide
     * whether to redraw the list.
     */
    public boolean hasFreeDurationItem() {
        return menuItems.stream().anyMatch(item -> "免费时长".equals(item.title));
    }

    /**
     * The lifecycle overrides from here on keep the default behaviour and also report each event
     * to FragmentTrackHelper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}

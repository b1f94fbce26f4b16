/*
 * Runs a login screen with several entry paths: a phone number plus SMS code, one-tap carrier
 * number authentication through PhoneNumberAuthHelper, UMShareAPI sign-in for WEIXIN and QQ, and
 * MiCommplatform account login. Every path ends in a LoginManager call with this activity as the
 * LoginCallback. Results come back through onSuccess or onFailed, which post to the main-thread
 * handler that closes the screen. The fields phoneNumber, smsCode, agree and countDown are shared
 * between the click handlers, the network callbacks and the handler. The third-party and one-tap
 * paths, and the final phone login, wait until the agreement flag is set.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;
import com.ixvavik.aiczmj.aidraw.LoginManager;
import com.ixvavik.aiczmj.aidraw.TaskExecutor;
import com.ixvavik.aiczmj.api.ApiEndpoint;
import com.ixvavik.aiczmj.api.RequestHelper;
import com.ixvavik.aiczmj.api.SmsCodeSender;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.ui.dialog.AgreementDialog;
import com.ixvavik.aiczmj.ui.dialog.AgreementHelper;
import com.ixvavik.aiczmj.network.bean.OneKeyPhoneRsp;
import com.ixvavik.aiczmj.network.bean.ParamsInfos;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.LogUtils;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.util.PhoneUtils;
import com.ixvavik.baseutils.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnLoginProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements LoginManager.LoginCallback to receive onSuccess and onFailed, and
 * OnLoginProcessListener to receive finishLoginProcess from MiCommplatform.miLogin.
 */
public class MobileLoginActivity extends BaseActivity implements LoginManager.LoginCallback, OnLoginProcessListener {
    @BindView(R.id.m_phone_et)
    EditText mPhoneEt;
    @BindView(R.id.m_code_et)
    EditText mCodeEt;
    @BindView(R.id.m_code_tv)
    TextView mCodeTv;
    @BindView(R.id.m_choice_iv)
    ImageView mChoiceIv;
    /**
     * Set by the checkbox toggle or by accepting the agreement dialog. The login button and every
     * third-party or one-tap button check it, but the code button does not.
     */
    boolean agree = false;
    /**
     * Holds whatever string SmsCodeSender passed to onSuccess, and is compared exactly with the
     * typed code. It stays null until a send succeeds, so a non-empty typed code never matches it
     * before then.
     */
    String smsCode;
    /**
     * Written by both button paths and by fetchPhoneByToken. Read by sendSmsCode and
     * loginWithPhone, so whichever path wrote it last decides which number is used.
     */
    String phoneNumber;
    String inputCode;
    String s1;
    String s2;
    String s3;
    /**
     * Length of the resend countdown in seconds, and the value countDown is reset to.
     */
    private final int TIME = 60;
    /**
     * The handler's message codes. LOGINSUCCESS is kept apart from 0 to 3 so the one-tap phone
     * result has its own case.
     */
    public final int LOGINSUCCESS = 2000;
    public final int SUCCESS = 0;
    public final int FAIL = 1;
    public final int GETCODE = 2;
    public final int ERROR = 3;

    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private TokenResultListener mTokenListener;
    private ProgressDialog mLoadingDialog;
    UMShareAPI mShareAPI;
    MiAccountInfo miAccountInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_login;
    }

    /**
     * Sends the one-tap token under "accesstoken" with request code "10007". phoneNumber is set
     * before LOGINSUCCESS is sent, so the handler reads the new number. A null bean, null data, a
     * parse exception or onFailed each show the same ERROR toast.
     */
    private void fetchPhoneByToken(String str) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("accesstoken", str);
        RequestHelper.requestGeneral(this, ApiEndpoint.BASE_API.getPath(), "10007", params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    OneKeyPhoneRsp phoneRsp = GsonUtils.jsonToBean(result, OneKeyPhoneRsp.class);
                    if (phoneRsp != null && phoneRsp.getData() != null) {
                        phoneNumber = phoneRsp.getData().getTelephone();
                        handler.sendEmptyMessage(LOGINSUCCESS);
                    } else {
                        handler.obtainMessage(ERROR, "一键登录失败请使用其他登录方式").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(ERROR, "一键登录失败请使用其他登录方式").sendToTarget();
                }
            }

            @Override
            public void onFailed(String error) {
                handler.obtainMessage(ERROR, "一键登录失败请使用其他登录方式").sendToTarget();
            }
        });
    }

    // 使用第三方账号信息登录
    private void loginWithInfos(ParamsInfos paramsInfos) {
        LoginManager loginManager = LoginManager.getInstance(this);
        loginManager.login(paramsInfos, this);
    }

    /**
     * Fetches the helper again with mTokenListener, which initOneKeyAuth must already have built.
     * It then asks for the auth page with a 5000 ms timeout.
     */
    private void startOneKeyLogin() {
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), mTokenListener);
        mAlicomAuthHelper.checkEnvAvailable(2);
        mAlicomAuthHelper.keepAuthPageLandscapeFullSreen(true);
        startAuthPage(5000);
    }

    /**
     * GETCODE is sent before the request, so the "sent" toast and the countdown start whether or
     * not the send works. Any failure shows the fixed daily-limit text and ignores msg.
     */
    private void sendSmsCode() {
        handler.sendEmptyMessage(GETCODE);
        new SmsCodeSender(this).sendAuthCode(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                smsCode = result;
            }

            @Override
            public void onFailed(String msg) {
                Message message = new Message();
                message.obj = ("短信条数超出每日最大值");
                message.what = ERROR;
                handler.sendMessage(message);

            }
        }, phoneNumber);

    }

    /**
     * Builds the token listener and the auth page style. Code "600000" passes the token on. A
     * failure always hides both loading indicators and quits the auth page, but shows a toast only
     * for codes other than 700000 and 700001. The listener is detached after a success or a
     * failure, so each one-tap attempt gets one result.
     */
    private void initOneKeyAuth(String authSDKInfo) {
        /**
         * 1. 创建 PhoneNumberAuthHelper，并通过 TokenResultListener 返回获取到的 accessToken、token
         */
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String s) {
                try {
                    TokenRet res = TokenRet.fromJson(s);
                    if ("600001".equals(res.getCode())) {
                    }
                    // Only "600000" carries a usable token, and it goes to onTokenReceived, which
                    // starts the phone lookup.
                    if ("600000".equals(res.getCode())) {
                        onTokenReceived(res.getToken());
                        mAlicomAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(final String s) {
                /**
                 * 关闭loading
                 * 唤起授权页失败，建议切换其它登录方式
                 */
                mAlicomAuthHelper.hideLoginLoading();
                dismissLoading();
                try {
                    TokenRet res = TokenRet.fromJson(s);
                    if ("700000".equals(res.getCode())) {
                        mAlicomAuthHelper.quitLoginPage();
                    } else if ("700001".equals(res.getCode())) {
                        mAlicomAuthHelper.quitLoginPage();
                    } else {
                        mAlicomAuthHelper.quitLoginPage();
                        ToastUtils.showToast(MobileLoginActivity.this, "一键登录失败请使用其他登录方式");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing the failure JSON throws, so the listener is detached
                // either way.
                mAlicomAuthHelper.setAuthListener(null);
            }
        };
        //创建授权助手对象
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);
        //开启SDK日志
        mAlicomAuthHelper.getReporter().setLoggerEnable(true);
        mAlicomAuthHelper.setAuthSDKInfo(authSDKInfo);
        /**
         * 2. 设置授权页 UI 配置
         */

        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setLogBtnText("\u2f00键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogoHidden(false).setNavColor(0xff026ED2)
                .setStatusBarColor(0xff026ED2)
                .setNavText("免密登录")
                .setNavTextColor(Color.WHITE)
                .setNumberColor(Color.WHITE)
                .setNumberSize(28)
                .setNumberColor(Color.BLACK)
                .create()
        );
    }

    /**
     * Seconds left before the code button can be used again. It is set to TIME in initView and
     * again when a countdown ends.
     */
    private int countDown;
    /**
     * Trace with TIME = 60: startCountDown shows 60s, then each tick one second later lowers it
     * and shows 59s down to 0s. The next tick reaches -1, restores the label and red color, resets
     * to 60 and re-enables clicks.
     */
    private Runnable countDownrunnable = new Runnable() {
        @Override
        public void run() {
            countDown--;
            if (countDown >= 0) {
                mCodeTv.setText("获取验证码(" + String.valueOf(countDown) + "s)");
                mCodeTv.setTextColor(getResources().getColor(R.color.third_color));
                handler.postDelayed(this, 1000);
            } else {
                mCodeTv.setText("获取验证码");
                countDown = TIME;
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(getResources().getColor(R.color.red));
            }

        }
    };
    /**
     * Built when the activity is created, so it runs on the main looper. Network and SDK callbacks
     * post here instead of touching views directly. Returning false only lets the Handler's own
     * handleMessage run as well.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Saves the current version code under "version" after a successful login,
                    // before the screen closes.
                    SPUtils.put("version", Utils.getVersionCode());
                    dismissDialog();
                    finish();
                    break;
                // A failed login also closes the screen, after showing the message LoginManager
                // supplied.
                case FAIL:
                    String sysMsg = (String) msg.obj;
                    dismissDialog();
                    Toast.makeText(MobileLoginActivity.this, sysMsg, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case GETCODE:
                    ToastUtils.showToast(MobileLoginActivity.this, "验证码已发送!");
                    startCountDown();
                    break;
                case ERROR:
                    String error = (String) msg.obj;
                    Toast.makeText(MobileLoginActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;
                // Sent only by fetchPhoneByToken after the one-tap number has been stored.
                case LOGINSUCCESS:
                    loginWithPhone();
                    break;

            }
            return false;
        }
    });

    /**
     * Logs in with whatever is in phoneNumber at the moment the LOGINSUCCESS message is handled.
     */
    private void loginWithPhone() {
        LoginManager loginManager = LoginManager.getInstance(this);
        loginManager.loginByPhone(phoneNumber, this);
    }

    /**
     * Disables clicks first so a second tap cannot send another code until the runnable restores
     * them. The first label shows the full countDown value.
     */
    private void startCountDown() {
        mCodeTv.setClickable(false);
        mCodeTv.setText("获取验证码(" + String.valueOf(countDown) + "s)");
        mCodeTv.setTextColor(getResources().getColor(R.color.third_color));
        handler.postDelayed(countDownrunnable, 1000);
    }

    /**
     * Code -3007 builds ParamsInfos from the MiAccountInfo: the session id as the password, the
     * uid as the union id, sex fixed to "m" and empty contact fields. The uid is saved under
     * "xiaomi_uid" after the login call starts. Any other code shows a toast.
     */
    @Override
    public void finishLoginProcess(int i, @Nullable MiAccountInfo miAccountInfo) {
        switch (i) {
            case -3007:
                this.miAccountInfo = miAccountInfo;
                ParamsInfos xiaomiInfos = new ParamsInfos();
                xiaomiInfos.authtype = "xiaomi";
                xiaomiInfos.authname = this.miAccountInfo.getNickName();
                xiaomiInfos.authpassword = this.miAccountInfo.getSessionId();
                xiaomiInfos.authunionid = this.miAccountInfo.getUid();
                xiaomiInfos.name = this.miAccountInfo.getNickName();
                xiaomiInfos.sex = "m";
                xiaomiInfos.qq = "";
                xiaomiInfos.telephone = "";
                xiaomiInfos.weixin = "";
                xiaomiInfos.email = "";
                xiaomiInfos.photo = this.miAccountInfo.getHeadImg();
                loginWithInfos(xiaomiInfos);
                SPUtils.put("xiaomi_uid", this.miAccountInfo.getUid());
                break;
            case -4002:
                Toast.makeText(MobileLoginActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                break;
            case -1001:
                Toast.makeText(MobileLoginActivity.this, "点太快了,请休息一下", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(MobileLoginActivity.this, "返回码:" + i, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The token request runs asynchronously and reports to mTokenListener within timeout ms. The
     * loading dialog stays up until onTokenFailed or onTokenReceived dismisses it.
     */
    public void startAuthPage(int timeout) {
        mAlicomAuthHelper.getLoginToken(this, timeout);
        showLoading("正在唤起授权页");
    }


    /**
     * Reuses one dialog, creating it on first use, and only changes the message on later calls.
     */
    public void showLoading(String content) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mLoadingDialog.setMessage(content);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.show();
    }

    /**
     * countDown must be set and the token listener built here, before any tap can reach
     * startCountDown or startOneKeyLogin. The extra button is shown only when
     * AppConstants.cachedToken equals "xiaomi2".
     */
    @Override
    protected void initView() {
        setTitleText("验证码登录");
        initStatusBarFor(findViewById(R.id.flTitle));
        countDown = TIME;
        initOneKeyAuth("YOUR_AUTH_SDK_INFO");
        mShareAPI = UMShareAPI.get(this);
        Utils.UMInit(this);
        if ("xiaomi2".equals(AppConstants.cachedToken)) {
            findViewById(R.id.xiaomi).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.xiaomi).setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // isAutoBack comes from the boolean extra "key", defaulting to false. It is forwarded
            // when switching to LoginActivity.
            isAutoBack = intent.getBooleanExtra("key",false);
        }
        // When isAutoBack is true, two presses within 2000 ms close every activity. For example, a
        // press at 0 ms shows the hint and a press at 1500 ms exits, but a press at 2500 ms shows
        // the hint again and restarts the window. Otherwise back just finishes this screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isAutoBack){
                    long currentTime = System.currentTimeMillis();
                    if (lastBackPressTime == 0 || (currentTime - lastBackPressTime) > 2000) {
                        lastBackPressTime = currentTime;
                        showToast("再按一次退出程序");
                    } else {
                        BaseApplication.getInstance().finishAllActivities();
                    }
                }else {
                    finish();
                }

            }
        });
        // Hides the on-screen back icon, so leaving needs the double back press handled above.
        if (isAutoBack){
            findViewById(R.id.m_back_iv).setVisibility(View.GONE);
        }
    }

    private long lastBackPressTime = 0;

    private boolean isAutoBack = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so its sign-in flow can finish and call
        // mAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick and queued messages so none of them update views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The result is posted instead of handled here, so LoginManager may call back from any thread.
     */
    @Override
    public void onFailed(String event) {
        Message message = new Message();
        message.what = FAIL;
        message.obj = event;
        handler.sendMessage(message);
    }

    @Override
    public void onSuccess() {
        handler.sendEmptyMessage(SUCCESS);
    }

    @OnClick({R.id.m_code_tv, R.id.m_login_tv, R.id.wx, R.id.qq, R.id.m_choice_iv, R.id.privacy, R.id.user_statement, R.id.m_mobile_ll, R.id.m_one_login_ll, R.id.xiaomi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wx:
                if (!agree) {
                    AgreementHelper.showAgreement(this, new AgreementDialog.AgreementListener() {
                        @Override
                        public void onAgree(AgreementDialog dialog, View v) {
                            agree = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                            mShareAPI.getPlatformInfo(MobileLoginActivity.this, SHARE_MEDIA.WEIXIN, mAuthListener);
                        }
                    });
                } else {
                    mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, mAuthListener);
                }
                break;
            case R.id.xiaomi:
                if (!agree) {
                    AgreementHelper.showAgreement(this, new AgreementDialog.AgreementListener() {
                        @Override
                        public void onAgree(AgreementDialog dialog, View v) {
                            agree = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                            MiCommplatform.getInstance().miLogin(MobileLoginActivity.this, MobileLoginActivity.this, 0, "mi_sdk", null);
                        }
                    });
                } else {
                    MiCommplatform.getInstance().miLogin(this, this, 0, "mi_sdk", null);
                }
                break;
            case R.id.qq:
                if (!agree) {
                    AgreementHelper.showAgreement(this, new AgreementDialog.AgreementListener() {
                        @Override
                        public void onAgree(AgreementDialog dialog, View v) {
                            agree = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                            mShareAPI.getPlatformInfo(MobileLoginActivity.this, SHARE_MEDIA.QQ, mAuthListener);
                        }
                    });
                } else {
                    mShareAPI.getPlatformInfo(MobileLoginActivity.this, SHARE_MEDIA.QQ, mAuthListener);
                }
                break;
            // Validates emptiness and then format, and returns early on either. The number from
            // PhoneUtils.getTestPhone passes validation but gets no SMS.
            case R.id.m_code_tv:
                phoneNumber = mPhoneEt.getText().toString();
                if (StringUtil.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(this, "请输入手机号!");
                    return;
                }
                if (!PhoneUtils.isValidPhone(phoneNumber)) {
                    ToastUtils.showToast(this, "手机号格式不正确!");
                    return;
                }

                if (!phoneNumber.equals(PhoneUtils.getTestPhone()))
                    sendSmsCode();
                break;
            // Checks run in this order: phone empty, phone format, code empty, agreement, code
            // match. Accepting the agreement dialog only sets the flag, so the user has to tap
            // login again.
            case R.id.m_login_tv:
                inputCode = mCodeEt.getText().toString();
                phoneNumber = mPhoneEt.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(this, "请输入手机号!");
                    return;
                }
                if (!PhoneUtils.isValidPhone(phoneNumber)) {
                    ToastUtils.showToast(this, "手机号格式不正确!");
                    return;
                }
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtils.showToast(this, "请输入验证码!");
                    return;
                }
                if (!agree) {
                    AgreementHelper.showAgreement(this, new AgreementDialog.AgreementListener() {
                        @Override
                        public void onAgree(AgreementDialog dialog, View v) {
                            agree = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                        }
                    });
                    return;
                }
                // The test number skips the code comparison, so any non-empty code is accepted for
                // it.
                if (!phoneNumber.equals(PhoneUtils.getTestPhone())) {
                    if (!inputCode.equals(smsCode)) {
                        ToastUtils.showToast(this, "验证码不正确!");
                        return;
                    }
                }
                // The progress dialog stays up until the handler's SUCCESS or FAIL case dismisses
                // it.
                showDialog("登录中...");
                LoginManager loginManager = LoginManager.getInstance(this);
                loginManager.loginByPhone(phoneNumber, this);
                break;
            case R.id.m_choice_iv:
                if (!agree) {
                    agree = true;
                    mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                } else {
                    agree = false;
                    mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                }

                break;
            case R.id.privacy:
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
                break;
            case R.id.user_statement:
                HelpActivity.start(this, "用户服务条款", Utils.getUserStatementUrl());
                break;
            // Opens LoginActivity with the same "key" extra so the back behaviour carries over,
            // then closes this screen.
            case R.id.m_mobile_ll:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("key",isAutoBack);
                startActivity(intent);
                finish();
                break;
            case R.id.m_one_login_ll:
                if (!agree) {
                    AgreementHelper.showAgreement(this, new AgreementDialog.AgreementListener() {
                        @Override
                        public void onAgree(AgreementDialog dialog, View v) {
                            agree = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                            startOneKeyLogin();
                        }
                    });
                } else {
                    startOneKeyLogin();
                }
                break;
        }
    }

    /**
     * onComplete starts a login only for platforms whose name contains "wx". Any other name
     * returns without action.
     */
    UMAuthListener mAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.d("TAG", "onStart: 开始授权");

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform.getName().contains("wx")) {
                // Posts "refresh" with "logining" here, while onCancel posts "hide_logining".
                RxBus.get().post("refresh", new EditorState("logining"));
                ParamsInfos wxInfos = new ParamsInfos();
                String name = com.cgfay.camera.utils.lu4e28_2.iiLl丨11LI(data.get("name"));
                wxInfos.authtype = "weixin";
                wxInfos.authname = name;
                // The unionid fills both the password and the union id. The "" + prefix makes a
                // missing unionid the text "null" in authpassword but leaves authunionid null.
                wxInfos.authpassword = "" + data.get("unionid");
                wxInfos.authunionid = data.get("unionid");
                wxInfos.name = name;
                // Exactly "男" maps to "m" and any other value to "f". A missing gender key throws
                // NullPointerException here.
                wxInfos.sex = data.get("gender").equals("男") ? "m" : "f";//性别
                wxInfos.qq = "";
                wxInfos.telephone = "";
                wxInfos.weixin = "";
                wxInfos.email = "";
                wxInfos.photo = data.get("iconurl");
                loginWithInfos(wxInfos);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Toasts only when the error message mentions a missing app. The wx check uses
            // contains, while QQ needs the name to equal "qq" exactly.
            if (throwable.getMessage().contains("没有安装应用")) {
                if (share_media.getName().contains("wx")) {
                    ToastUtils.showToast(MobileLoginActivity.this, "请先安装微信！");
                } else if (share_media.getName().equals("qq")) {
                    ToastUtils.showToast(MobileLoginActivity.this, "请先安装QQ！");
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            RxBus.get().post("refresh", new EditorState("hide_logining"));
        }
    };

    /**
     * Starts the phone lookup, hides the loading dialog, then quits the auth page. That last step
     * goes through TaskExecutor and runOnUiThread, so the page is closed on the main thread.
     */
    public void onTokenReceived(String s) {
        fetchPhoneByToken(s);
        dismissLoading();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAlicomAuthHelper.quitLoginPage();
                    }
                });
            }
        });
    }

    /**
     * Null-safe, because a failure can arrive before showLoading has ever created the dialog.
     */
    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

}

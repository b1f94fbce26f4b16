/*
 * Robolectric tests of the SMS login screen. Each test makes its own Launcher, starts the app with
 * consent given, opens the login activity and taps views, then checks toasts, screen texts and
 * whether UserManager reports a login. The refusal test feeds input in an order that reaches each
 * check in turn. The sign-in test swaps a static AppConstants field and restores it in finally.
 */
package com.ixvavik.aiczmj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.aiui.activity.MainActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.MobileLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/** SMS login, its refusals, the sign-ins that can't be had here, and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LoginTest {

    /**
     * UserManager keeps static state across tests in one JVM, so re-reading the store before each
     * test stops a user logged in by an earlier test from carrying over.
     */
    @Before
    public void freshProcess() {
        // a new process reads the stored user, and a fresh install stores none
        UserManager.init();
    }

    /**
     * A click followed by 1 s of settling, so toasts, dialogs and server replies are in place
     * before the next assertion.
     */
    private static void tap(Launcher launcher, Activity screen, int id) throws Exception {
        Launcher.click(screen.findViewById(id));
        launcher.settle(1000);
    }

    @Test
    public void smsLoginShowsTheAccountOnMineTabAndLogoutClearsIt() throws Exception {
        Launcher launcher = new Launcher();
        Activity main = launcher.startApp();
        // login fetches the code from the local test server and must settle on MainActivity; the
        // expected user name ends in the number's last four digits, 7001.
        assertTrue(launcher.login("13900047001") instanceof MainActivity);
        tap(launcher, main, R.id.m_mine_ll);
        List<String> texts = Launcher.texts(main);
        assertTrue(texts.containsAll(List.of("用户7001", "用户ID：" + UserManager.getInstance().userId, "您还不是VIP会员~", "刷新会员", "0积分")));

        tap(launcher, main, R.id.mine_setting_iv);
        // launcher.top() is the settings screen opened by the previous tap; main stays stopped
        // underneath it.
        tap(launcher, launcher.top(), R.id.m_logout_tv);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // A longer settle lets the logout complete and main redraw before its texts are read.
        launcher.settle(2500);
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(Launcher.texts(main).containsAll(List.of("立即登录", "***")));
    }

    @Test
    public void emptyOrWrongPhoneOrCodeIsRefused() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        Activity login = launcher.open(MobileLoginActivity.class, new HashMap<>());
        EditText phone = login.findViewById(R.id.m_phone_et);
        EditText code = login.findViewById(R.id.m_code_et);
        // The checks run in this order: no number, then a 10-digit number (1390004700), then a
        // valid 11-digit number with no code. Each refusal leaves its own toast.
        tap(launcher, login, R.id.m_code_tv);
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        phone.setText("1390004700");
        tap(launcher, login, R.id.m_login_tv);
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        phone.setText("13900047002");
        tap(launcher, login, R.id.m_login_tv);
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());

        tap(launcher, login, R.id.m_code_tv);
        assertEquals("验证码已发送!", ShadowToast.getTextOfLatestToast());
        // The server rejects this code. The unticked agreement box means the first submit shows
        // the agreement dialog instead of sending the code.
        code.setText("0000000");
        tap(launcher, login, R.id.m_login_tv);
        // without the ticked agreement the agreement is asked for first
        assertTrue(Launcher.texts(login).contains("用户协议与隐私政策"));
        tap(launcher, login, R.id.m_choice_iv);
        tap(launcher, login, R.id.m_login_tv);
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void oneKeyWechatQqAndXiaomiReportFailure() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        // The static field is saved here and restored in finally even if an assertion throws, so
        // later tests in the same JVM see its old value.
        String channel = AppConstants.cachedToken;
        AppConstants.cachedToken = "xiaomi2";
        try {
            Activity login = launcher.open(MobileLoginActivity.class, new HashMap<>());
            // The agreement is ticked first, so the taps below reach the sign-in paths and not the
            // agreement prompt.
            tap(launcher, login, R.id.m_choice_iv);
            tap(launcher, login, R.id.m_one_login_ll);
            assertEquals("一键登录失败请使用其他登录方式", ShadowToast.getTextOfLatestToast());
            tap(launcher, login, R.id.wx);
            assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
            tap(launcher, login, R.id.qq);
            assertEquals("请先安装QQ！", ShadowToast.getTextOfLatestToast());
            tap(launcher, login, R.id.xiaomi);
            // Only the prefix is checked, because the rest of this toast carries a return code.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("返回码:"));
            assertFalse(login.isFinishing());
            assertFalse(UserManager.getInstance().isLogin());
        } finally {
            AppConstants.cachedToken = channel;
        }
    }
}

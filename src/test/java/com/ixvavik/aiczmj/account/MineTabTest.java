/*
 * Robolectric tests of the Mine tab on MainActivity. @Before re-reads the stored user and starts
 * the app. Most tests log in with their own phone number, open the tab, then change the account on
 * the local test server (markVip) or in BanManager before tapping refresh. main is held in a field
 * and read even while another screen sits on top. opens() taps a view, checks which activity
 * settles on top, collects that screen's texts and finishes it, so main is on top again.
 */
package com.ixvavik.aiczmj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aidraw.BanManager;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.aiui.activity.UseHistoryActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.AboutActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.BillsActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.ContactCustomerServiceActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.FeedBackActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.FeedBackTypeActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.MobileLoginActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.SetActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.UserInfoActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.VipCenterActivityOld;
import com.ixvavik.aiczmj.editor.EditorState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/** The Mine tab: account, VIP state, quotas, ban label, refresh, and the screens its menu opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class MineTabTest {
    /**
     * A new Launcher per test instance, whose constructor clears activities left by earlier tests.
     */
    private final Launcher launcher = new Launcher();
    private Activity main;

    @Before
    public void startOnMineTab() throws Exception {
        UserManager.init();
        main = launcher.startApp();
    }

    private void mineTab() throws Exception {
        Launcher.click(main.findViewById(R.id.m_mine_ll));
        launcher.settle(1500);
    }

    /** Taps the view and returns the screen it opened, closed again, with its texts. */
    private String opens(View view, Class<? extends Activity> screen) throws Exception {
        Launcher.click(view);
        Activity top = launcher.settle(2000);
        assertEquals(screen, top.getClass());
        String texts = String.join("\n", Launcher.texts(top));
        // Finishing the screen and settling 300 ms lets top() skip it, so the next call sees only
        // its own screen; joining the texts with newlines lets callers check them with contains.
        top.finish();
        launcher.settle(300);
        return texts;
    }

    @Test
    public void refreshVipShowsTheNewEndTimeAndCoolsDown() throws Exception {
        // One static server serves every test in the JVM, so each test uses a different number to
        // keep its account separate.
        String phone = "13900047101";
        launcher.login(phone);
        mineTab();
        TextView vipTime = main.findViewById(R.id.m_viptime_tv);
        TextView refresh = main.findViewById(R.id.refresh_vip_tv);
        assertEquals("您还不是VIP会员~", vipTime.getText().toString());

        // markVip changes the account only on the server; the tab shows the change only after
        // refresh fetches it.
        TestBaseApplication.server().markVip(phone, 30);
        Launcher.click(refresh);
        launcher.settle(2500);
        // Right after a refresh, the button shows a countdown label and takes no clicks.
        assertTrue(refresh.getText().toString().startsWith("已刷新("));
        assertFalse(refresh.isClickable());
        // LocalDate prints as yyyy-MM-dd, so the label must show today plus 30 days in that form.
        assertEquals("到期时间：" + LocalDate.now().plusDays(30), vipTime.getText().toString());
        TextView tag = main.findViewById(R.id.mine_svip_tag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("VIP", tag.getText().toString());
        assertEquals("续费会员", ((TextView) main.findViewById(R.id.mine_fuel_pack_btn)).getText().toString());

        // Moving the looper clock on by 11 s runs the delayed posts of the cooldown, which must
        // have ended by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("刷新会员", refresh.getText().toString());
        assertTrue(refresh.isClickable());
    }

    @Test
    public void banLabelFollowsTheStoredBanUntilTheServerClearsIt() throws Exception {
        launcher.login("13900047102");
        mineTab();
        String userId = UserManager.getInstance().userId;
        // A ban is stored locally for this user; after settling, the ban label must be visible.
        BanManager.getInstance().recordBanAndWarn(main, userId);
        launcher.settle(2000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.m_ban_iv).getVisibility());

        // The refresh fetches the account from the server, which holds no ban for this user, and
        // the stored ban record must then be gone.
        Launcher.click(main.findViewById(R.id.refresh_vip_tv));
        launcher.settle(2500);
        assertNull(BanManager.getInstance().getBanInfo(userId));
        // The label is checked only after this RxBus "refresh" event, carrying an EditorState of
        // "userinfo", has been posted and settled.
        RxBus.get().post("refresh", new EditorState("userinfo"));
        launcher.settle(2000);
        assertEquals(View.GONE, main.findViewById(R.id.m_ban_iv).getVisibility());
    }

    @Test
    public void menuAndHeaderOpenTheirScreens() throws Exception {
        launcher.login("13900047103");
        mineTab();
        RecyclerView menu = main.findViewById(R.id.rv);
        // The rows are listed in menu order, each with the class it opens and a text its screen
        // must show; the count must equal the RecyclerView's laid-out children, so every row gets
        // tapped.
        Object[][] rows = {
                {UseHistoryActivity.class, "总积分"}, {BillsActivity.class, "消费记录"}, {AboutActivity.class, "版本号"},
                {SetActivity.class, "退出登录"}, {ContactCustomerServiceActivity.class, "客服电话：400-000-0000"},
                {FeedBackActivity.class, "意见反馈"}};
        assertEquals(rows.length, menu.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertTrue(opens(menu.getChildAt(i), (Class<? extends Activity>) rows[i][0]).contains((String) rows[i][1]));
        }
        assertTrue(opens(main.findViewById(R.id.m_userinfo_ll), UserInfoActivity.class).contains("会员：非会员"));
        assertTrue(opens(main.findViewById(R.id.mine_menu_vip), VipCenterActivityOld.class).contains("月度会员"));
    }

    @Test
    public void loggedOutEntriesAskForLogin() throws Exception {
        // This test logs no one in, so row 0, row 4, the profile header and the refresh button
        // must each open the login screen instead.
        mineTab();
        RecyclerView menu = main.findViewById(R.id.rv);
        opens(menu.getChildAt(0), MobileLoginActivity.class);
        opens(menu.getChildAt(4), MobileLoginActivity.class);
        opens(main.findViewById(R.id.m_userinfo_ll), MobileLoginActivity.class);
        opens(main.findViewById(R.id.refresh_vip_tv), MobileLoginActivity.class);
    }

    @Test
    public void feedbackReachesTheServerAndVipUsersPickAType() throws Exception {
        String phone = "13900047104";
        launcher.login(phone);
        mineTab();
        Launcher.click(main.findViewById(R.id.mine_menu_feedback));
        Activity feedback = launcher.settle(2000);
        // An empty submit is refused with a toast, and the form stays open.
        Launcher.click(feedback.findViewById(R.id.m_submit_tv));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.m_content_et)).setText("导出的视频没有声音");
        Launcher.click(feedback.findViewById(R.id.m_submit_tv));
        launcher.settle(2000);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A successful submit finishes the form.
        assertTrue(feedback.isFinishing());

        // Once the account is VIP and refreshed, the same menu entry must open the type picker
        // instead of the plain form.
        TestBaseApplication.server().markVip(phone, 30);
        Launcher.click(main.findViewById(R.id.refresh_vip_tv));
        launcher.settle(2500);
        Launcher.click(main.findViewById(R.id.mine_menu_feedback));
        Activity types = launcher.settle(2000);
        assertTrue(types instanceof FeedBackTypeActivity);
        // Child 2 of m_content_ll is the third type; the screen it leads to must show that type's
        // label.
        Launcher.click(((android.view.ViewGroup) types.findViewById(R.id.m_content_ll)).getChildAt(2));
        assertTrue(Launcher.texts(launcher.settle(1000)).contains("会员与支付"));
    }
}

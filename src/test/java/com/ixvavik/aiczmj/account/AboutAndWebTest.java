/*
 * Robolectric tests that reach the About screen through Launcher and check what each entry opens.
 * about() starts the app with consent given and taps through the Mine tab to About. tap() clicks a
 * view and settles, returning the new top screen. The web test reads the loaded URL and the
 * JavaScript interface from the WebView shadow, fetches that URL over real HTTP from the local
 * test server, and calls the bridge directly to check which activities it starts.
 */
package com.ixvavik.aiczmj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aiui.activity.LogActivity;
import com.ixvavik.aiczmj.aiui.activity.MainActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.AboutActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.ContactActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.EvaActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.HelpActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.PublicityActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.VipCenterActivityOld;
import com.ixvavik.aiczmj.aiui.activity.personal.PersonalActivity;
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicWorksFragment;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.aiczmj.web.setting.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** About with its entries and channel, and the web screens with their JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AboutAndWebTest {
    /**
     * Each test instance gets a new Launcher, whose constructor stops and destroys activities left
     * by earlier tests.
     */
    private final Launcher launcher = new Launcher();

    /**
     * startApp settles on the main screen; the first click selects the Mine tab and the second
     * starts About, which settle then opens and returns.
     */
    private Activity about() throws Exception {
        Activity main = launcher.startApp();
        Launcher.click(main.findViewById(R.id.m_mine_ll));
        Launcher.click(main.findViewById(R.id.mine_menu_about));
        return launcher.settle(2000);
    }

    private Activity tap(Activity screen, int id) throws Exception {
        Launcher.click(screen.findViewById(id));
        // The 1.5 s settle lets the started screen open and server replies arrive; settle returns
        // the newest activity that is not finishing.
        return launcher.settle(1500);
    }

    /**
     * A depth-first search of the view tree that returns the first WebView it meets, or null when
     * there is none; the loop runs only for view groups.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aboutShowsVersionAndOpensEachEntry() throws Exception {
        Activity about = about();
        assertTrue(about instanceof AboutActivity);
        assertTrue(Launcher.texts(about).contains("版本号：1.0.0"));
        tap(about, R.id.m_version_ll);
        assertEquals("已是最新版!", ShadowToast.getTextOfLatestToast());
        Object[][] entries = {
                {R.id.m_privacy_ll, HelpActivity.class, "AI漫剧隐私政策"}, {R.id.m_user_statement_ll, HelpActivity.class, "用户服务条款"},
                {R.id.icp_tv, HelpActivity.class, "ICP备案"}, {R.id.m_personal_ll, PersonalActivity.class, "个人信息收集清单"},
                {R.id.m_eva_ll, EvaActivity.class, "去评价"}, {R.id.m_contact_ll, ContactActivity.class, "联系我们"},
                {R.id.m_publicity_ll, PublicityActivity.class, "公示信息"}, {R.id.m_log_ll, LogActivity.class, "查看日志"}};
        // Each row holds a view id on About, the activity class that id must open, and a text that
        // screen must show. Finishing the screen at the end of each pass makes top() skip it, so
        // the next tap on About returns the next new screen.
        for (Object[] entry : entries) {
            Activity screen = tap(about, (int) entry[0]);
            assertEquals(entry[1], screen.getClass());
            assertTrue(Launcher.texts(screen).contains((String) entry[2]));
            // The log screen takes one more tap on its own entry, after which its content view
            // must contain the initView line.
            if (screen instanceof LogActivity) {
                tap(screen, R.id.m_log_ll);
                assertTrue(((TextView) screen.findViewById(R.id.m_content_tv)).getText().toString().contains("initView:: 0"));
            }
            screen.finish();
        }
    }

    @Test
    public void channelShowsOnlyOnThreeTapsWithinASecond() throws Exception {
        Activity about = about();
        View logo = about.findViewById(R.id.logo);
        // Taps at 0, 600 and 1200 ms span 1.2 s, so no three of them fall within a second and no
        // channel toast may appear. The two taps that follow land at 1800 ms, which puts three
        // taps within 600 ms.
        for (int i = 0; i < 3; i++) {
            Launcher.click(logo);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertNotEquals(Utils.getAppChannel(), ShadowToast.getTextOfLatestToast());
        Launcher.click(logo);
        Launcher.click(logo);
        assertEquals(Utils.getAppChannel(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPagesLoadFromTheStandInAndTheBridgeOpensAppPages() throws Exception {
        Activity help = tap(about(), R.id.m_privacy_ll);
        // The help page must load from the local test server's base URL under /newapp/default/.
        String url = shadowOf(webView(help.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestBaseApplication.server().getUrl() + "/newapp/default/"));
        // A real HTTP request from the test JVM checks that the server answers this URL with a 200
        // and an HTML content type.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));

        // The object registered under the name "Android" is the one page scripts call, so calling
        // its method here acts as a page would.
        WebAppInterface bridge = (WebAppInterface) shadowOf(webView(help.getWindow().getDecorView())).getJavascriptInterface("Android");
        // pageType 3 and pageType 4 must both open the VIP centre; type - 3 maps them to the int
        // extra "key" values 0 and 1.
        for (int type = 3; type <= 4; type++) {
            bridge.onPageTyps("{\"pageType\":" + type + "}");
            Activity vip = launcher.settle(1500);
            assertEquals(VipCenterActivityOld.class, vip.getClass());
            assertEquals(type - 3, vip.getIntent().getIntExtra("key", -1));
            vip.finish();
        }
        // pageType 2 must finish the help page and land on the main screen, with the pager showing
        // the comic works fragment.
        bridge.onPageTyps("{\"pageType\":2}");
        Activity main = launcher.settle(2000);
        assertTrue(main instanceof MainActivity && help.isFinishing());
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof AiComicWorksFragment);
    }
}

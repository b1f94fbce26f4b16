/*
 * Covers how the app starts. A new install shows the consent screen, and agreeing leads through
 * the splash to the main screen's home page and stores the agreement and the first day. Refusing
 * by button or back finishes the app, and later starts skip consent and use server settings. The
 * bottom bar, the index extra, the home-index event and a double back each select or leave pages
 * as expected. Most checks go through page, which reads the fragment at the pager's current
 * position.
 */
package com.ixvavik.aiczmj.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.RxBus;
import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aiui.activity.MainActivity;
import com.ixvavik.aiczmj.aiui.activity.StatementActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.ContactActivity;
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicFragment;
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicMaterialFragment;
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicWorksFragment;
import com.ixvavik.aiczmj.aiui.fragment.MineFragment;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Program start: consent, splash, main screen with its pages and bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ProgramStartTest {

    private static Fragment page(Activity main) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Asks the main pager's adapter for the item at its current position; only its class is
        // compared, which tells which page is selected.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    @Test
    public void newInstallShowsConsentThenMainScreenWithHomePage() throws Exception {
        Launcher launcher = new Launcher();
        // start opens the consent screen first here; after agreeing, settle waits 8 s so the
        // splash can pass on to the main screen.
        Activity consent = launcher.start(null, new HashMap<>());
        assertTrue(consent instanceof StatementActivity);
        assertTrue(Launcher.texts(consent).contains("感谢您使用AI漫剧"));

        Launcher.click(consent.findViewById(R.id.m_sure_tv));
        Activity main = launcher.settle(8000);
        assertTrue(main instanceof MainActivity);
        assertTrue(page(main) instanceof AiComicFragment);
        List<String> texts = Launcher.texts(main);
        assertTrue(texts.containsAll(List.of("AI写剧本", "首页", "素材", "创作", "作品", "我的")));
        assertTrue((boolean) SPUtils.get("agree_permission", false));
        // the first day is only remembered; retention is reported on a later day
        assertEquals(LocalDate.now().toString(), CommonSetting.instance().getIsRetainFirst());
        assertFalse((boolean) SPUtils.get("retention", false));
    }

    @Test
    public void refusingTheConsentByButtonOrBackEndsTheApp() throws Exception {
        Launcher launcher = new Launcher();
        // Cancel finishes the consent screen; a second start then checks that back does the same,
        // and neither path stores the agreement flag.
        Launcher.click(launcher.start(null, new HashMap<>()).findViewById(R.id.m_cancle_tv));
        assertTrue(launcher.settle(2000).isFinishing());

        launcher.start(null, new HashMap<>()).onBackPressed();
        Activity top = launcher.settle(2000);
        assertTrue(top instanceof StatementActivity && top.isFinishing());
        assertFalse((boolean) SPUtils.get("agree_permission", false));
    }

    @Test
    public void laterStartSkipsConsentAndAppliesRemoteConfig() throws Exception {
        // The contact mail set on the server must show on the contact screen after a later start;
        // finally puts the default value back for other tests even when an assertion fails.
        TestBaseApplication.server().putSetting("ContactMail", "start-test@aiczmj.local");
        try {
            Launcher launcher = new Launcher();
            assertTrue(launcher.startApp() instanceof MainActivity);
            Activity contact = launcher.open(ContactActivity.class, new HashMap<>());
            assertTrue(String.join("\n", Launcher.texts(contact)).contains("start-test@aiczmj.local"));
        } finally {
            TestBaseApplication.server().putSetting("ContactMail", "service@aiczmj.local");
        }
    }

    @Test
    public void eachTabOpensItsPageAndMarksItsTab() throws Exception {
        Launcher launcher = new Launcher();
        Activity main = launcher.startApp();
        int selected = ContextCompat.getColor(main, R.color.main_text_blue_purple);
        // Each row holds the bar item to click, the page class it must select and the label that
        // must take the selected colour; the create item is expected to open the mine page and
        // mark the mine label.
        Object[][] tabs = {
                {R.id.m_material_ll, AiComicMaterialFragment.class, R.id.m_material_tv},
                {R.id.works_ll, AiComicWorksFragment.class, R.id.m_work_tv},
                {R.id.m_mine_ll, MineFragment.class, R.id.m_mine_tv},
                {R.id.m_create_ll, MineFragment.class, R.id.m_mine_tv},
                {R.id.m_home_ll, AiComicFragment.class, R.id.m_home_tv}};
        for (Object[] tab : tabs) {
            Launcher.click(main.findViewById((int) tab[0]));
            launcher.settle(1000);
            assertEquals(tab[1], page(main).getClass());
            assertEquals(selected, ((TextView) main.findViewById((int) tab[2])).getCurrentTextColor());
        }
    }

    @Test
    public void backTwiceLeavesTheMainScreen() throws Exception {
        Activity main = new Launcher().startApp();
        // The first back only shows a toast and keeps the main screen; a second back finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void indexExtraAndHomeIndexEventChooseThePage() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        Map<String, String> extras = new HashMap<>();
        // Index 4 selects the mine page and colours its label when MainActivity starts with this
        // extra.
        extras.put("index:int", "4");
        Activity main = launcher.start(".aiui.activity.MainActivity", extras);
        assertTrue(page(main) instanceof MineFragment);
        assertEquals(ContextCompat.getColor(main, R.color.main_text_blue_purple),
                ((TextView) main.findViewById(R.id.m_mine_tv)).getCurrentTextColor());

        // The same refresh event with HOME_INDEX moves the pager by its coins field: 1 shows the
        // works page, 0 the home page.
        EditorState event = new EditorState("HOME_INDEX");
        event.coins = 1;
        RxBus.get().post("refresh", event);
        launcher.settle(500);
        assertTrue(page(main) instanceof AiComicWorksFragment);
        event.coins = 0;
        RxBus.get().post("refresh", event);
        launcher.settle(500);
        assertTrue(page(main) instanceof AiComicFragment);
    }
}

package com.ixvavik.aiczmj.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.mine.MobileLoginActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

// temporary probe, deleted after use
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AccountProbeTmpTest {
    static void p(String s, Activity a) {
        System.out.println("PROBE " + s + " | " + (a == null ? null : a.getClass().getSimpleName() + " " + a.isFinishing()) + " | toast=" + ShadowToast.getTextOfLatestToast() + " | " + Launcher.texts(a));
    }

    @Test
    public void refusals() throws Exception {
        Launcher l = new Launcher();
        l.startApp();
        Activity a = l.open(MobileLoginActivity.class, new HashMap<>());
        int[] ids = {R.id.m_code_tv, R.id.m_login_tv};
        for (int id : ids) { Launcher.click(a.findViewById(id)); p("empty " + id, l.settle(500)); }
        ((EditText) a.findViewById(R.id.m_phone_et)).setText("12345");
        for (int id : ids) { Launcher.click(a.findViewById(id)); p("bad " + id, l.settle(500)); }
        ((EditText) a.findViewById(R.id.m_phone_et)).setText("13900007002");
        Launcher.click(a.findViewById(R.id.m_login_tv)); p("nocode", l.settle(500));
        ((EditText) a.findViewById(R.id.m_code_et)).setText("000000");
        Launcher.click(a.findViewById(R.id.m_login_tv)); p("noagree", l.settle(500));
        Launcher.click(a.findViewById(R.id.m_choice_iv));
        Launcher.click(a.findViewById(R.id.m_login_tv)); p("wrong", l.settle(500));
        Launcher.click(a.findViewById(R.id.m_one_login_ll)); p("onekey", l.settle(1500));
        Launcher.click(a.findViewById(R.id.wx)); p("wx", l.settle(1500));
        Launcher.click(a.findViewById(R.id.qq)); p("qq", l.settle(1500));
        Launcher.click(a.findViewById(R.id.m_mobile_ll)); p("mobile_ll", l.settle(1500));
    }

    @Test
    public void mine() throws Exception {
        Launcher l = new Launcher();
        Activity main = l.startApp();
        l.login("13900007003");
        Launcher.click(main.findViewById(R.id.m_mine_ll));
        l.settle(2000);
        int[] ids = {R.id.m_userinfo_ll, R.id.mine_setting_iv, R.id.mine_fuel_pack_btn, R.id.mine_menu_points, R.id.mine_menu_bills, R.id.mine_menu_service, R.id.mine_menu_about, R.id.mine_menu_feedback};
        for (int id : ids) {
            Launcher.click(main.findViewById(id));
            Activity a = l.settle(3000);
            p("mine " + main.getResources().getResourceEntryName(id), a);
            a.finish(); l.settle(300);
        }
        RecyclerView rv = main.findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            Launcher.click(rv.getChildAt(i));
            Activity a = l.settle(3000);
            p("row " + i, a);
            if (a != main) { a.finish(); l.settle(300); }
        }
        Launcher.click(main.findViewById(R.id.refresh_vip_tv));
        p("refresh", l.settle(1500));
        p("refresh2", l.settle(10000));
        Launcher.click(main.findViewById(R.id.mine_menu_feedback));
        Activity fb = l.settle(2000);
        ((EditText) fb.findViewById(R.id.m_content_et)).setText("很好用");
        Launcher.click(fb.findViewById(R.id.m_submit_tv));
        p("feedback", l.settle(3000));
        Launcher.click(main.findViewById(R.id.mine_setting_iv));
        Activity set = l.settle(2000);
        Launcher.click(set.findViewById(R.id.m_logout_tv));
        p("logout", l.settle(3000));
    }

    @Test
    public void about() throws Exception {
        Launcher l = new Launcher();
        l.startApp();
        Activity about = l.open(AboutActivity.class, new HashMap<>());
        p("about", about);
        int[] ids = {R.id.m_privacy_ll, R.id.m_user_statement_ll, R.id.m_personal_ll, R.id.m_version_ll, R.id.m_eva_ll, R.id.m_contact_ll, R.id.icp_tv, R.id.m_publicity_ll, R.id.m_log_ll};
        for (int id : ids) {
            Launcher.click(about.findViewById(id));
            Activity a = l.settle(3000);
            WebView w = a.findViewById(R.id.web_container) == null ? null : find(a.getWindow().getDecorView());
            p("about " + about.getResources().getResourceEntryName(id) + (w == null ? "" : " url=" + shadowOf(w).getLastLoadedUrl()), a);
            if (a != about) { a.finish(); l.settle(300); }
        }
        for (int i = 0; i < 3; i++) Launcher.click(about.findViewById(R.id.logo));
        p("logo", about);
    }

    static WebView find(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { WebView w = find(((android.view.ViewGroup) v).getChildAt(i)); if (w != null) return w; }
        return null;
    }
}

package com.ixvavik.aiczmj.start;

import android.app.Activity;
import androidx.viewpager.widget.ViewPager;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

// temporary probe, deleted after use
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartProbeTmpTest {
    static void p(String s, Activity a) {
        System.out.println("PROBE " + s + " " + (a == null ? null : a.getClass().getSimpleName() + " " + a.isFinishing()) + " " + Launcher.texts(a));
    }

    @Test
    public void agree() throws Exception {
        Launcher l = new Launcher();
        Activity a = l.start(null, new HashMap<>());
        p("consent", a);
        Launcher.click(a.findViewById(R.id.m_sure_tv));
        a = l.settle(8000);
        p("after agree", a);
        ViewPager vp = a.findViewById(R.id.viewpager);
        int[] tabs = {R.id.m_material_ll, R.id.works_ll, R.id.m_mine_ll, R.id.m_home_ll};
        for (int t : tabs) {
            Launcher.click(a.findViewById(t));
            a = l.settle(3000);
            p("tab " + vp.getCurrentItem(), a);
        }
        a.onBackPressed();
        p("back1 " + ShadowToast.getTextOfLatestToast(), a);
        a.onBackPressed();
        p("back2", a);
    }

    @Test
    public void refuse() throws Exception {
        Launcher l = new Launcher();
        Activity a = l.start(null, new HashMap<>());
        Launcher.click(a.findViewById(R.id.m_cancle_tv));
        a = l.settle(3000);
        p("after refuse", a);
    }

    @Test
    public void second() throws Exception {
        Launcher l = new Launcher();
        Activity a = l.startApp();
        p("second", a);
        a = l.login("13900007001");
        p("login", a);
        Launcher.click(a.findViewById(R.id.m_mine_ll));
        a = l.settle(4000);
        p("mine", a);
    }
}

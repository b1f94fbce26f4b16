package com.ixvavik.aiczmj.vip;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.utils.CommonSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class VipProbeTmpTest {
    static void p(String s, Activity a) {
        System.out.println("PROBE " + s + " " + (a == null ? "" : a.getClass().getSimpleName()) + " " + String.join("|", Launcher.texts(a)).replace('\n', ' ')
                + " TOAST=" + ShadowToast.getTextOfLatestToast() + " toasts=" + ShadowToast.shownToastCount());
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        System.out.println("PROBE tap " + text + " -> " + v);
        Launcher.click(v);
    }

    @Test
    public void paid() throws Exception {
        Launcher l = new Launcher();
        l.startApp();
        Activity main = l.login("13900077002");
        Launcher.click(main.findViewById(R.id.m_mine_ll));
        l.settle(1000);
        p("mine", main);
        Launcher.click(main.findViewById(R.id.mine_menu_vip));
        Activity vip = l.settle(4000);
        Launcher.click(vip.findViewById(R.id.choose_icon));
        Launcher.click(vip.findViewById(R.id.pay_button));
        l.settle(500);
        p("after pay button (agreed by checkbox)", vip);
        com.ixvavik.aiczmj.TestBaseApplication.server().markNextOrderPaid("13900077002");
        Launcher.click(ShadowDialog.getLatestDialog().findViewById(R.id.m_wx_ll));
        tapInDialog("同意");
        l.settle(4000);
        p("after paid", l.top());
        System.out.println("PROBE vip finishing=" + vip.isFinishing() + " status " + CommonSetting.instance().getVipStatus() + " end=" + CommonSetting.instance().getVipEndTime());
        Launcher.click(main.findViewById(R.id.mine_menu_bills));
        Activity bills = l.settle(3000);
        p("bills", bills);
        android.widget.ListView lv = bills.findViewById(R.id.m_bill_lv);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        l.settle(500);
        p("invoice", bills);
        Launcher.png(bills, new File("target-tvip/probe/invoice.png"));
        Launcher.click(main.findViewById(R.id.mine_menu_points));
        Activity pts = l.settle(3000);
        p("points", pts);
        Launcher.png(pts, new File("target-tvip/probe/points.png"));
    }

    @Test
    public void probeX() throws Exception {
        Launcher l = new Launcher();
        l.startApp();
        Activity main = l.login("13900077001");
        Launcher.click(main.findViewById(R.id.m_mine_ll));
        l.settle(1000);
        Launcher.click(main.findViewById(R.id.mine_menu_vip));
        Activity vip = l.settle(4000);
        p("vip", vip);
        Launcher.click(vip.findViewById(R.id.pay_button));
        l.settle(500);
        p("after pay button", vip);
        tapInDialog("同意并继续");
        l.settle(500);
        p("after agree", vip);
        Launcher.click(ShadowDialog.getLatestDialog().findViewById(R.id.m_alipay_ll));
        l.settle(500);
        p("after channel", vip);
        tapInDialog("同意");
        l.settle(3000);
        p("after pay", vip);
        System.out.println("PROBE vipstatus " + CommonSetting.instance().getVipStatus() + " end=" + CommonSetting.instance().getVipEndTime());
        vip.onBackPressed();
        l.settle(3000);
        p("after back", l.top());
        Launcher.png(l.top(), new File("target-tvip/probe/coupon.png"));
    }
}

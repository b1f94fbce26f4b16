package com.ixvavik.aiczmj.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.aiui.activity.mine.VipCenterActivityOld;
import com.ixvavik.aiczmj.synthesis.AnchorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TmpTbProbeTest {
    @Test
    public void probe() throws Exception {
        Launcher l = new Launcher();
        l.startApp();
        l.login("13900007190");
        AnchorManager.getInstance().init();
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("PROBE tiers " + java.util.Arrays.toString(AnchorManager.getInstance().getPriceTiers("思佳", 300)));
        System.out.println("PROBE male " + AnchorManager.getInstance().findAnchorByName("阿强").isMale() + " " + AnchorManager.getInstance().findAnchorByName("思佳").isMale());
        android.app.Activity a = l.open(VipCenterActivityOld.class, new HashMap<>());
        l.settle(4000);
        System.out.println("PROBE vip " + Launcher.texts(l.top()));
        java.lang.reflect.Field f = VipCenterActivityOld.class.getDeclaredField("coupon"); f.setAccessible(true);
        com.ixvavik.aiczmj.network.bean.CouponInfos c = (com.ixvavik.aiczmj.network.bean.CouponInfos) f.get(a);
        java.lang.reflect.Field h = VipCenterActivityOld.class.getDeclaredField("hasValidCoupon"); h.setAccessible(true);
        System.out.println("PROBE coupon " + (c == null ? null : c.price + " " + c.start_time + " " + c.end_time + " " + c.endtime + " now " + System.currentTimeMillis() / 1000) + " valid " + h.get(a));
        Launcher.png(l.top(), new java.io.File("target-tbackend/probe/vip.png"));
    }
}

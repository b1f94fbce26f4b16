package com.ixvavik.aiczmj.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.synthesis.AnchorManager;
import com.ixvavik.aiczmj.synthesis.AnchorVoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DataProbeTmpTest {
    @Test
    public void probe() throws Exception {
        Launcher l = new Launcher();
        Activity a = l.startApp();
        System.out.println("PROBE top " + a + " " + Launcher.texts(a));
        System.out.println("PROBE version " + GrayControl.getInstance().getNewVersionCode() + " anchorver " + GrayControl.getInstance().getAnchorDetailVersion());
        AnchorManager m = AnchorManager.getInstance();
        for (int i = 0; i < 50 && m.getAnchorList() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        if (m.getAnchorList() != null) for (AnchorVoice v : m.getAnchorList()) System.out.println("PROBE anchor " + v.getAnchorDetail().getAnchor().getId() + " " + v.getAnchorDetail().getAnchor().getPrice() + " male=" + v.isMale());
        System.out.println("PROBE tiers " + java.util.Arrays.toString(m.getPriceTiers("思佳", 30)));
        m.getAnchorTypes(new AnchorManager.AnchorTypesCallback<com.ixvavik.aiczmj.network.bean.AnchorTypes>() {
            @Override public void onLoaded(com.ixvavik.aiczmj.network.bean.AnchorTypes t) { System.out.println("PROBE types " + t.getItems().size()); }
        });
        TestBaseApplication.server().putSetting("newversioncode", "999");
        try {
            Launcher l2 = new Launcher();
            Activity b = l2.startApp();
            System.out.println("PROBE update " + b + " " + Launcher.texts(b));
        } finally {
            TestBaseApplication.server().putSetting("newversioncode", "0");
        }
    }
}

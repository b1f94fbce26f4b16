/*
 * Tests AnchorManager, which loads speech anchors and their type tabs. With a network it loads
 * them from the test server and writes them to local files. Offline it reads those files, or the
 * bundled assets when no files exist yet. Its first use starts a background load on TaskExecutor,
 * so manager() waits for that pool to go idle before a test calls init(). Tests also cover
 * word-count price tiers and list positions stored per scene.
 */
package com.ixvavik.aiczmj.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.aidraw.TaskExecutor;
import com.ixvavik.aiczmj.network.bean.AnchorTypes;
import com.ixvavik.aiczmj.synthesis.AnchorManager;
import com.ixvavik.aiczmj.synthesis.AnchorVoice;
import com.ixvavik.aiczmj.utils.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Speech anchors: from the stand-in (1178/1179), from the encoded local copy, and from the bundled assets. */
@RunWith(RobolectricTestRunner.class)
public class AnchorManagerTest {
    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms between checks, so it gives
     * up after about five seconds with an AssertionError.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static void offline() {
        // Setting the active network info to null makes the app's connectivity checks see no
        // network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The manager, once the load its first use starts in the background has run. */
    private static AnchorManager manager() throws InterruptedException {
        AnchorManager manager = AnchorManager.getInstance();
        // The short sleep gives the first-use load time to be submitted. Without it the active
        // count could read 0 before the task starts.
        Thread.sleep(100);
        await(() -> TaskExecutor.getInstance().getActiveCount() == 0);
        return manager;
    }

    private static List<String> tabs(AnchorManager manager) {
        List<String> tabs = new ArrayList<>();
        // The list is returned as soon as getAnchorTypes returns, so only names delivered during
        // that call are seen.
        manager.getAnchorTypes(new AnchorManager.AnchorTypesCallback<AnchorTypes>() {
            @Override
            public void onLoaded(AnchorTypes types) {
                for (AnchorTypes.ItemsBean item : types.getItems()) tabs.add(item.name);
            }
        });
        return tabs;
    }

    private static List<String> ids(List<AnchorVoice> anchors) {
        List<String> ids = new ArrayList<>();
        for (AnchorVoice a : anchors) ids.add(a.getAnchorDetail().getAnchor().getId());
        return ids;
    }

    @Test
    public void anchorsFromTheStandInAreKeptForAnOfflineStart() throws Exception {
        new Launcher().startApp();
        AnchorManager manager = manager();
        // init is called after the first-use load has settled. The await then waits for both the
        // anchor to appear and the types file to be written.
        manager.init();
        await(() -> manager.findAnchorById("al_aqiang") != null && new File(CommonConfig.getAnchorsTypesFilePath()).exists());
        assertEquals(List.of("女声", "男声"), tabs(manager));
        assertTrue(manager.findAnchorById("al_aqiang").isMale());
        assertFalse(manager.findAnchorById("al_sijia").isMale());
        assertTrue(new File(CommonConfig.getAnchorsFilePath()).exists());

        // After going offline, init still finds the anchor saved from the server. It does not find
        // hs_BV437_streaming, which is in the assets but not in that saved list, so the saved copy
        // is used rather than the assets.
        offline();
        manager.init();
        assertNotNull(manager.findAnchorById("al_aqiang"));
        assertNull(manager.findAnchorById("hs_BV437_streaming"));
    }

    @Test
    public void offlineFirstStartTakesAnchorsAndTypesFromAssets() throws Exception {
        new Launcher().startApp();
        // Going offline before the first use means no saved files exist, so the lists come from
        // the assets.
        offline();
        AnchorManager manager = manager();
        manager.init();
        assertEquals(List.of("al_sijia", "hs_BV437_streaming", "hs_BV403_streaming", "hs2_zh_male_silang"), ids(manager.getAnchorList()));
        assertEquals(List.of("全部", "推荐", "男声", "女声"), tabs(manager));
        // Filtering by type "2" leaves only the one male anchor from the assets.
        assertEquals(List.of("hs2_zh_male_silang"), ids(manager.filterAnchorsByType("2")));
    }

    @Test
    public void priceFollowsTheAnchorsWordTiers() throws Exception {
        offline();
        AnchorManager manager = manager();
        manager.init();
        // tiers "20,40|50,80|...|20000,1040": words up to the bound cost the tier's price
        assertArrayEquals(new int[]{40, 20}, manager.getPriceTiers("思佳", 20));
        assertArrayEquals(new int[]{80, 50}, manager.getPriceTiers("思佳", 21));
        assertArrayEquals(new int[]{1040, 20000}, manager.getPriceTiers("思佳", 30000));
        // An unknown anchor name falls back to the record price from GrayControl with a bound of
        // 1.
        assertArrayEquals(new int[]{GrayControl.getInstance().getRecordPrice(), 1}, manager.getPriceTiers("无此人", 30));
    }

    @Test
    public void listPositionsAreKeptPerScene() throws Exception {
        AnchorManager manager = manager();
        manager.saveAnchorPosition("EmotionalTweetAnchor", 2, 5);
        // An empty scene key is stored under "default_anchor", as the read back below shows.
        manager.saveAnchorPosition("", 3, 7);
        assertEquals(2, manager.getAnchorTabPosition("EmotionalTweetAnchor"));
        assertEquals(5, manager.getAnchorListPosition("EmotionalTweetAnchor"));
        assertEquals(7, manager.getAnchorListPosition("default_anchor"));
        // A scene that was never saved reports tab 1.
        assertEquals(1, manager.getAnchorTabPosition("GoodsMixedCreateAnchor"));
    }
}

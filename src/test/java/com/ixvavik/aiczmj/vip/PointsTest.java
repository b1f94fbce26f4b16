/*
 * Tests the points screen reached from the Mine tab against the backend started by
 * TestBaseApplication. buyer logs a fresh number in, has the backend mark its next orders paid,
 * then places that many month-membership orders through AliPayManager, so each order leaves a
 * points record. The tests then read the totals and the record lists held by ExpendRecordsFragment
 * tabs. Each test uses its own phone number so records from other tests never show up in its
 * lists.
 */
package com.ixvavik.aiczmj.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aiui.activity.main.ExpendRecordActivity;
import com.ixvavik.aiczmj.aiui.fragment.ExpendRecordsFragment;
import com.ixvavik.aiczmj.manager.pay.AliPayManager;
import com.ixvavik.aiczmj.ui.adapter.rv.RecordsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PointsTest {
    /**
     * JUnit builds a new PointsTest for each test, so each test gets a new Launcher, whose
     * constructor tears down the screens left by earlier tests.
     */
    private final Launcher launcher = new Launcher();
    private Activity main;

    /** A user who bought a month of membership count times, on the Mine tab. */
    private void buyer(String phone, int count) throws Exception {
        launcher.startApp();
        main = launcher.login(phone);
        // Marking must come before pay: orders placed without it come back unpaid and add no
        // points.
        TestBaseApplication.server().markNextOrdersPaid(phone, count);
        for (int i = 0; i < count; i++) {
            AliPayManager.getInstance(main).pay("aiczmj.vip.month", "2", 30, 30, 1, "0", "1001", main);
        }
        // Lets the payment round trips finish before the Mine tab is opened, so the points screen
        // loads with every order counted.
        launcher.settle(5000);
        Launcher.click(main.findViewById(R.id.m_mine_ll));
    }

    private Activity points() throws Exception {
        Launcher.click(main.findViewById(R.id.mine_menu_points));
        return launcher.settle(3000);
    }

    /** The records list of the tab at index (0 获得, 1 消耗), or of the only list. */
    private static RecyclerView records(Activity screen, int index) {
        // Index follows the order the fragment manager holds the fragments in; a screen with one
        // list has only index 0, and a missing index throws.
        ExpendRecordsFragment tab = (ExpendRecordsFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof ExpendRecordsFragment).toArray()[index];
        return tab.requireView().findViewById(R.id.recycler_view);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pointsShowTheTotalsAndTheRecordsTheStandInHolds() throws Exception {
        buyer("13900770201", 1);
        Activity points = points();
        // One month purchase and the new-user gift give the total: 300 + 30 = 330, matching the
        // "+300" and "+30" records checked below.
        assertEquals("330.0积分", text(points, R.id.tv_total_points));
        assertEquals("300.0积分", text(points, R.id.tv_remaining_quantity));
        assertEquals("0.0积分", text(points, R.id.tv_oil));
        assertTrue(Launcher.texts(points).containsAll(java.util.List.of("购买月度会员", "+300", "新用户赠送", "+30")));
    }

    @Test
    public void recordsAreFilteredByTabAndComeTwentyAPage() throws Exception {
        // Twenty purchases plus the new-user gift make 21 records, one more than a page of 20.
        buyer("13900770202", 20);
        Activity points = points();
        RecyclerView added = records(points, 0);
        RecyclerView spent = records(points, 1);
        assertEquals(20, ((RecordsAdapter) added.getAdapter()).getData().size());
        assertEquals(0, ((RecordsAdapter) spent.getAdapter()).getData().size());

        // Scrolling past the end asks for the next page, which holds only the 21st and oldest
        // record, the new-user gift at index 20.
        added.scrollBy(0, 100_000);
        launcher.settle(2000);
        assertEquals(21, ((RecordsAdapter) added.getAdapter()).getData().size());
        assertEquals("新用户赠送", ((RecordsAdapter) added.getAdapter()).getData().get(20).getDesc());

        TestBaseApplication.server().markNextOrdersPaid("13900770202", 1);
        AliPayManager.getInstance(points).pay("aiczmj.vip.month", "2", 30, 30, 1, "0", "1001", points);
        // A new purchase makes the list reload; waiting for the size to leave 21 and then finding
        // 20 shows it restarted from the first page rather than appending.
        launcher.settleUntil(() -> ((RecordsAdapter) added.getAdapter()).getData().size() != 21, 10_000);
        assertEquals(20, ((RecordsAdapter) added.getAdapter()).getData().size());

        Activity all = launcher.open(ExpendRecordActivity.class, new HashMap<>());
        assertEquals(20, ((RecordsAdapter) records(all, 0).getAdapter()).getData().size());
    }
}

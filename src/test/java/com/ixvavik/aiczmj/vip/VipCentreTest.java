/*
 * Tests the VIP centre opened from the Mine tab, driving its dialogs the way a user taps them: the
 * agreement dialog, the pay-channel dialog with its data notice, and the coupon and reduction
 * offers. Orders are unpaid unless the backend was told to mark them paid first, which decides
 * between the cancel path (toast, no VIP, an offer on leaving) and the success path (toast, VIP
 * set, screen closed). Each test logs in its own phone number so backend state for one user never
 * leaks into another test.
 */
package com.ixvavik.aiczmj.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aiui.activity.mine.MemberReviewsActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.MemberServiceDescriptionActivity;
import com.ixvavik.aiczmj.utils.CommonSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import cn.iwgang.countdownview.CountdownView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class VipCentreTest {
    private final Launcher launcher = new Launcher();
    private Activity main;

    /** Logs in and opens the VIP centre from the Mine tab's button. */
    private Activity vipCentre(String phone) throws Exception {
        launcher.startApp();
        main = launcher.login(phone);
        Launcher.click(main.findViewById(R.id.m_mine_ll));
        Launcher.click(main.findViewById(R.id.mine_menu_vip));
        return launcher.settle(4000);
    }

    /**
     * The latest dialog created, which may already be dismissed, so callers check isShowing or
     * compare with assertSame.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the channel in the pay dialog and agrees to its data notice. */
    private void payBy(int channel) throws Exception {
        // The channel view is found again in the latest dialog each time because the data notice
        // may replace the channel dialog as the latest.
        Launcher.click(dialog().findViewById(channel));
        Launcher.click(dialog().findViewById(R.id.confirm_tv));
        // Three seconds covers the order round trip to the backend and the toast that follows.
        launcher.settle(3000);
    }

    @Test
    public void unpaidPurchaseIsToldAndVipStaysOffThenBackOffersTheCoupon() throws Exception {
        Activity vip = vipCentre("13900770001");
        assertTrue(Launcher.texts(vip).containsAll(List.of("月度会员", "￥30", "年度会员", "￥128", "永久会员", "￥198")));
        // With the agreement box unticked the pay button opens the agreement dialog; its confirm
        // button then leads to the channel dialog.
        Launcher.click(vip.findViewById(R.id.pay_button));
        Launcher.click(dialog().findViewById(R.id.m_sure_tv));
        payBy(R.id.m_alipay_ll);

        assertEquals("支付取消!", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonSetting.instance().isVip());
        assertFalse(vip.isFinishing());

        // Leaving after an unpaid purchase does not close the screen but shows the time-limited
        // coupon offer for the permanent plan.
        vip.onBackPressed();
        launcher.settle(2000);
        assertTrue(dialog().isShowing());
        assertTrue(Launcher.texts(vip).containsAll(List.of("限时特惠", "20", "178", "原价198元")));
    }

    @Test
    public void buyingWithoutAgreeingIsRefused() throws Exception {
        Activity vip = vipCentre("13900770002");
        View pay = vip.findViewById(R.id.pay_button);
        Launcher.click(pay);
        Dialog agreement = dialog();
        Launcher.click(agreement.findViewById(R.id.m_cancle_iv));
        assertFalse(agreement.isShowing());
        // Cancelling created no new dialog: the latest is still the dismissed agreement.
        assertSame(agreement, dialog());

        // Ticking the box makes the pay button go straight to the channel dialog.
        Launcher.click(vip.findViewById(R.id.choose_icon));
        Launcher.click(pay);
        assertNotNull(dialog().findViewById(R.id.m_alipay_ll));
        Launcher.click(dialog().findViewById(R.id.m_cancle_tv));

        // A second tap unticks the box, so the pay button is back to the agreement dialog with no
        // channel choice.
        Launcher.click(vip.findViewById(R.id.choose_icon));
        Launcher.click(pay);
        assertNotNull(dialog().findViewById(R.id.m_sure_tv));
        assertNull(dialog().findViewById(R.id.m_alipay_ll));
    }

    @Test
    public void paidOrderRunsTheSuccessPathAndMineShowsTheNewEndTime() throws Exception {
        String phone = "13900770003";
        Activity vip = vipCentre(phone);
        GridView grid = vip.findViewById(R.id.grid_view);
        // Position 1 is the yearly plan, the second of the three prices listed in the first test,
        // so the button shows ￥128.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("确认协议并支付￥128", text(vip, R.id.pay_button));
        // Gives the grid a frame to redraw, so each child's activated state reflects the new
        // choice: only position 1.
        launcher.settle(500);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(i == 1, grid.getChildAt(i).isActivated());
        }

        // Marked before paying so this order comes back paid and takes the success path.
        TestBaseApplication.server().markNextOrdersPaid(phone, 1);
        Launcher.click(vip.findViewById(R.id.choose_icon));
        Launcher.click(vip.findViewById(R.id.pay_button));
        payBy(R.id.m_wx_ll);

        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(vip.isFinishing());
        assertTrue(CommonSetting.instance().isVip());
        launcher.settle(2000);
        // The yearly plan ends 365 days from today, shown on the Mine screen after it refreshes.
        assertEquals("到期时间：" + LocalDate.now().plusDays(365), text(main, R.id.m_viptime_tv));
    }

    @Test
    public void unpaidCouponPurchaseOffersTheReductionCouponUntilItsCountdownEnds() throws Exception {
        Activity vip = vipCentre("13900770004");
        // Back press on a new centre opens the coupon offer; its buy button starts an order that
        // this test never marks paid.
        vip.onBackPressed();
        launcher.settle(2000);
        Launcher.click(dialog().findViewById(R.id.m_buy_tv));
        Launcher.click(dialog().findViewById(R.id.m_sure_tv));
        payBy(R.id.m_alipay_ll);

        Dialog reduction = dialog();
        assertTrue(reduction.isShowing());
        assertTrue(Launcher.texts(vip).containsAll(List.of("限时减免", "10元")));
        CountdownView countdown = reduction.findViewById(R.id.popup_reduction_time_tv);
        // The reduction countdown starts near 24 hours; the 120_000 ms tolerance allows two
        // minutes of drift between the order and the check.
        assertEquals(24 * 3600_000L, countdown.getRemainTime(), 120_000);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.coupon_layout).getVisibility());

        // Moving the main looper past the countdown's end, 25 hours against 24, runs its finish
        // callback, which closes the offer and hides the coupon bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(25));
        assertFalse(reduction.isShowing());
        assertEquals(View.GONE, vip.findViewById(R.id.coupon_layout).getVisibility());
        vip.onBackPressed();
        // With the offer expired, back no longer shows a coupon and closes the screen.
        assertTrue(vip.isFinishing());
    }

    @Test
    public void equityReviewsAndServiceTermsOpenFromTheCentre() throws Exception {
        Activity vip = vipCentre("13900770005");
        Launcher.click(vip.findViewById(R.id.equity_view));
        assertTrue(Launcher.texts(vip).contains("开通会员后可使用会员专属功能，会员期内不限次数；具体权益以会员中心展示为准。"));
        // Dismissed so the equity text stays out of later text checks and the next dialog lookups.
        dialog().dismiss();

        RecyclerView reviews = vip.findViewById(R.id.rv_top);
        Launcher.click(reviews.findViewHolderForAdapterPosition(0).itemView);
        Activity all = launcher.settle(2000);
        assertEquals(MemberReviewsActivity.class, all.getClass());
        // The full reviews screen lists as many reviews as the centre's top list.
        assertEquals(reviews.getAdapter().getItemCount(), ((RecyclerView) all.findViewById(R.id.member_reviews_rv)).getAdapter().getItemCount());
        // Finished so that the next settle's top() skips it and returns the service description
        // screen opened after it.
        all.finish();

        Launcher.click(vip.findViewById(R.id.member_service_view));
        assertEquals(MemberServiceDescriptionActivity.class, launcher.settle(2000).getClass());
    }
}

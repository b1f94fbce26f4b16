/*
 * Drives the app's dialogs under Robolectric on a fixed 360x740dp xhdpi screen. Some dialogs are
 * opened directly on a bare Activity, others through the real screens and handlers, using Launcher
 * and the test server. The helpers shown, tap, text and nextStarted read the latest dialog, click
 * its views and pop the next Intent the application recorded, so each test asserts what a button
 * does: dismiss, call back, start a screen or save a setting. Because the latest dialog and the
 * started-activity queue are global to the test, each check reads them right after the action that
 * produced them.
 */
package com.ixvavik.aiczmj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.aidraw.VipManager;
import com.ixvavik.aiczmj.aiui.activity.UseHistoryActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.HelpActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.MobileLoginActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.VipCenterActivityOld;
import com.ixvavik.aiczmj.apicode.ApiCodeHandler;
import com.ixvavik.aiczmj.callback.ParamsListener;
import com.ixvavik.aiczmj.network.bean.ChatModelBean;
import com.ixvavik.aiczmj.network.bean.CouponInfos;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.aiczmj.network.bean.VipProducts;
import com.ixvavik.aiczmj.ui.dialog.AgreementDialog2;
import com.ixvavik.aiczmj.ui.dialog.AskDialog;
import com.ixvavik.aiczmj.ui.dialog.ChatModelDialog;
import com.ixvavik.aiczmj.ui.dialog.CouponDialog;
import com.ixvavik.aiczmj.ui.dialog.FontSettingDialogs;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.web.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The shared dialogs' callbacks, as the screens and handlers that open them use them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class DialogsTest {

    /**
     * Drains the main looper first, because a dialog may be shown from posted work. Fails the test
     * if the most recent dialog is missing or already dismissed.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", d != null && d.isShowing());
        return d;
    }

    private static void tap(Dialog d, int id) {
        Launcher.click(d.findViewById(id));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Pops the oldest Intent the application started that has not been read yet, or returns null.
     * Each call consumes one, so a later null shows that a tap started nothing.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void apiCodeDialogsSendNonMembersToMembershipAndMembersToTheAddOnPack() throws Exception {
        Launcher launcher = new Launcher();
        Activity main = launcher.startApp();
        List<String> cancelled = new ArrayList<>();
        ApiCodeHandler handler = ApiCodeHandler.getInstance();

        // For a non-member, code 200302 returns false and shows the membership prompt. Confirming
        // closes it without running the cancel callback.
        assertFalse(handler.handleApiCode(main, "200302", "", () -> cancelled.add("cb")));
        Dialog d = shown();
        assertEquals("该功能仅会员可使用，开通会员立即解锁", text(d, R.id.content_tv));
        assertEquals("开通会员", text(d, R.id.confirm_tv));
        tap(d, R.id.confirm_tv);
        assertFalse(d.isShowing());
        assertTrue(cancelled.isEmpty());
        // Confirm opens the membership screen with the extra key set to 0.
        Activity vip = launcher.settle(3000);
        assertEquals(VipCenterActivityOld.class, vip.getClass());
        assertEquals(0, vip.getIntent().getIntExtra("key", -1));

        // 200303_XZ also shows a prompt. Its cancel button runs the callback exactly once and
        // starts no screen.
        handler.handleApiCode(vip, "200303_XZ", "", () -> cancelled.add("cb"));
        tap(shown(), R.id.cancel_tv);
        assertEquals(1, cancelled.size());
        assertNull(nextStarted());

        // An error code with a message shows that message as a toast and returns false, while a
        // null code and the code "0" both return true.
        assertFalse(handler.handleErrorCode(vip, "TW-200601", "内容违规"));
        assertEquals("内容违规", ShadowToast.getTextOfLatestToast());
        assertTrue(handler.handleCode(vip, null, null, null));
        assertTrue(handler.handleApiCode(vip, "0", "", null));

        // The account is logged in and marked as a member on the test server, then its rights are
        // fetched and the test waits, so CommonSetting reports VIP before 200302 is tried again.
        Activity top = launcher.login("13900050001");
        TestBaseApplication.server().markVip("13900050001", 30);
        VipManager.getInstance(top).fetchUserRights("", null);
        launcher.settle(3000);
        assertTrue(CommonSetting.instance().isVip());
        handler.handleApiCode(top, "200302", "", null);
        d = shown();
        // For a member, the same code offers the add-on pack instead, opening the same screen with
        // key 1.
        assertEquals("积分不足，购买加油包可继续生成", text(d, R.id.content_tv));
        tap(d, R.id.confirm_tv);
        Activity pack = launcher.settle(3000);
        assertEquals(VipCenterActivityOld.class, pack.getClass());
        assertEquals(1, pack.getIntent().getIntExtra("key", -1));
    }

    @Test
    public void loginAgreementDialogTicksTheAgreementOnlyWhenAgreed() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        Activity login = launcher.open(MobileLoginActivity.class, new java.util.HashMap<>());
        String phone = "13900050002";
        ((TextView) login.findViewById(R.id.m_phone_et)).setText(phone);
        Launcher.click(login.findViewById(R.id.m_code_tv));
        launcher.settle(3000);
        ((TextView) login.findViewById(R.id.m_code_et)).setText(TestBaseApplication.server().smsCode(phone));

        // With the phone number and SMS code filled in, tapping login shows the agreement dialog
        // first. Disagree only closes it.
        Launcher.click(login.findViewById(R.id.m_login_tv));
        Dialog d = shown();
        tap(d, R.id.disagree_tv);
        assertFalse(d.isShowing());
        Launcher.click(login.findViewById(R.id.m_login_tv));
        d = shown();
        Spanned terms = (Spanned) ((TextView) d.findViewById(R.id.content_tv)).getText();
        // The terms text carries exactly two clickable spans, and the first one opens
        // HelpActivity.
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(d.findViewById(R.id.content_tv));
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Agree closes the dialog without starting a screen. The next login tap then goes through
        // and finishes the login screen.
        tap(d, R.id.agree_tv);
        assertFalse(d.isShowing());
        assertNull(nextStarted());

        Launcher.click(login.findViewById(R.id.m_login_tv));
        launcher.settle(5000);
        assertTrue(login.isFinishing());
    }

    @Test
    public void pointsPowerUpDialogIsBuiltOnceAndItsButtonsCloseIt() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        Activity points = launcher.open(UseHistoryActivity.class, new java.util.HashMap<>());
        Launcher.click(points.findViewById(R.id.tv_power_up));
        Dialog d = shown();
        assertEquals("如您有疑问请联系客服处理", text(d, R.id.tv_help));
        tap(d, R.id.tv_ok);
        assertFalse(d.isShowing());
        Launcher.click(points.findViewById(R.id.tv_power_up));
        // The second tap shows the same Dialog instance, so the dialog is built once and reused.
        assertSame(d, shown());
        // The help button also closes the dialog, and it leads to the mobile login screen for this
        // user, who was never logged in.
        tap(d, R.id.tv_help);
        assertFalse(d.isShowing());
        assertEquals(MobileLoginActivity.class, launcher.settle(3000).getClass());
    }

    @Test
    public void askDialogDismissesThenTellsWhichButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> told = new ArrayList<>();
        // An empty title hides the title view. With null for the last text, the cancel button
        // still reads 取消.
        AskDialog ask = new AskDialog(activity, "", "确定删除该作品吗？", "删除", null);
        ask.setListener(new AskDialog.AskListener() {
            @Override public void onConfirm() { told.add("confirm"); }
            @Override public void onCancel() { told.add("cancel"); }
        });
        ask.show();
        Dialog d = shown();
        assertEquals(View.GONE, d.findViewById(R.id.title).getVisibility());
        assertEquals("删除", text(d, R.id.dlg_ok));
        assertEquals("取消", text(d, R.id.dlg_cancel));
        tap(d, R.id.dlg_cancel);
        assertFalse(ask.isShowing());
        // d is the AskDialog itself, so after show its views can be tapped again. The recorded
        // order shows each button reports exactly one callback.
        ask.show();
        tap(d, R.id.dlg_ok);
        assertEquals(List.of("cancel", "confirm"), told);
    }

    @Test
    public void vipAgreementDialogLinksBothAgreementsAndOnlyConfirmAgrees() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] agreed = {0};
        AgreementDialog2 dialog = new AgreementDialog2(activity);
        // Type 1 gives the wording with two agreements, each of them a link.
        dialog.setAgreementType(1);
        dialog.setListener(new ParamsListener() {
            @Override public void onClose() { agreed[0]++; }
        });
        dialog.show();
        TextView text = dialog.findViewById(R.id.m_xieyi_tv);
        assertEquals("请阅读并同意《会员协议》和《续费协议》", text.getText().toString());
        Spanned spans = (Spanned) text.getText();
        ClickableSpan[] links = spans.getSpans(0, spans.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // Each span covers a title together with its surrounding bracket characters. Dropping
            // one character from each end gives the title that the started HelpActivity intent
            // carries as WebViewActivity.TITLE.
            String title = spans.subSequence(spans.getSpanStart(link) + 1, spans.getSpanEnd(link) - 1).toString();
            link.onClick(text);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(title, page.getStringExtra(WebViewActivity.TITLE));
        }
        // Closing with the cancel icon does not call onClose. Only the confirm button does, once,
        // and it also dismisses the dialog.
        tap(dialog, R.id.m_cancle_iv);
        assertEquals(0, agreed[0]);
        dialog.show();
        tap(dialog, R.id.m_sure_tv);
        assertEquals(1, agreed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void couponDialogEndsAtTheEarlierEndAndReportsThePayTypeChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis() / 1000;
        // An end time ten minutes ahead, written in the date pattern the coupon JSON uses.
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date((now + 600) * 1000));
        CouponInfos coupon = new Gson().fromJson("{\"price\":\"10\",\"endtime\":\"" + soon + "\"}", CouponInfos.class);
        VipProducts product = new Gson().fromJson("{\"realprice\":\"30.5\"}", VipProducts.class);
        List<Integer> paid = new ArrayList<>();
        CouponDialog dialog = new CouponDialog(activity);
        dialog.setCouponInfos(coupon);
        dialog.setVipProducts(product);
        dialog.setListener(paid::add);
        dialog.show();
        Dialog d = shown();

        // end_time holds epoch seconds. Here the coupon's own endtime is the earlier end, so
        // end_time equals it, within 2 s to allow for the clock moving between the two readings.
        assertEquals(now + 600, Long.parseLong(coupon.end_time), 2);
        // Both prices are shown without the fraction: 30.5 minus 10 is 20.5, shown as 20, and the
        // original price is shown as 30.
        assertEquals("20", text(d, R.id.discount_price));
        assertEquals("原价30元", text(d, R.id.original_price));
        tap(d, R.id.m_buy_tv);
        // Buying without choosing a pay row reports type 2, while tapping m_wechat_ll first
        // reports 1.
        assertEquals(List.of(2), paid);

        // A far-future endtime is later than start_time plus GrayControl's coupon time, so
        // end_time is set to that sum.
        CouponInfos later = new Gson().fromJson("{\"price\":\"10\",\"endtime\":\"2099-01-01 00:00:00\"}", CouponInfos.class);
        CouponDialog second = new CouponDialog(activity);
        second.setCouponInfos(later);
        second.setVipProducts(product);
        second.setListener(paid::add);
        second.show();
        d = shown();
        assertEquals(Long.parseLong(later.start_time) + GrayControl.getInstance().getCouponTime(), Long.parseLong(later.end_time));
        tap(d, R.id.m_wechat_ll);
        tap(d, R.id.m_buy_tv);
        assertEquals(List.of(2, 1), paid);
    }

    @Test
    public void chatModelDialogListsTheGrayControlModelsAndSavesOnlyAConfirmedChoice() throws Exception {
        // The server's ModelList is set before the app starts, and its three comma-separated names
        // become the three rows.
        TestBaseApplication.server().putSetting("ModelList", "甲模型,乙模型,丙模型");
        Activity main = new Launcher().startApp();
        ChatModelDialog dialog = new ChatModelDialog(main, "chat_model_tui");
        // With the confirm switch on, pressing sure asks once more before anything is saved.
        dialog.setConfirmSwitch(true);
        dialog.show();
        RecyclerView rows = dialog.findViewById(R.id.m_chat_model_rv);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("丙模型", ((TextView) row(rows, 2).findViewById(R.id.m_chat_model_tv)).getText().toString());

        // Picking a row and then closing with the cancel icon saves nothing under the dialog's
        // key.
        Launcher.click(row(rows, 2));
        tap(dialog, R.id.m_cancel_iv);
        assertFalse(dialog.isShowing());
        assertNull(SPUtils.get("chat_model_tui", null));

        dialog.show();
        Launcher.click(row(rows, 1));
        tap(dialog, R.id.m_sure_tv);
        // Cancelling the second prompt keeps the model dialog open and unsaved. Confirming it
        // closes the dialog and saves a value containing the chosen name.
        Dialog ask = shown();
        tap(ask, R.id.cancel_tv);
        assertTrue(dialog.isShowing());
        tap(dialog, R.id.m_sure_tv);
        tap(shown(), R.id.confirm_tv);
        assertFalse(dialog.isShowing());
        assertTrue(((String) SPUtils.get("chat_model_tui", "")).contains("乙模型"));

        // A new dialog with the same key marks the saved model as selected and the other models as
        // not selected.
        ChatModelDialog again = new ChatModelDialog(main, "chat_model_tui");
        again.show();
        RecyclerView list = again.findViewById(R.id.m_chat_model_rv);
        List<ChatModelBean> models = ((com.ixvavik.aiczmj.aiui.adapter.chat.ChatModelAdapter) list.getAdapter()).getData();
        assertTrue(models.get(1).isSelect());
        assertFalse(models.get(0).isSelect());
    }

    @Test
    public void fontSettingColourTapReportsTheTappedColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> told = new ArrayList<>();
        new FontSettingDialogs.FontSettingBuilder(activity).setListener(new FontSettingDialogs.FontSettingListener() {
            @Override public void onTitleSelected(String title) { told.add(title); }
            @Override public void onFontSizeChanged(int fontSize) { }
            @Override public void onFontIntervalChanged(int fontInterval) { }
            @Override public void onLineIntervalChanged(int lineInterval) { }
            @Override public void onMarginChanged(int top, int left, int right) { }
            @Override public void onFontSelected(TextBean textBean) { }
            @Override public void onColorSelected(int color) { told.add(color); }
        }).show();
        // Tapping colour row 11 reports exactly one value, Color.BLACK, and no title.
        Launcher.click(row(shown().findViewById(R.id.color_rv), 11));
        assertEquals(List.of(Color.BLACK), told);
    }

    /**
     * Unlike the other row helper, this one never sets an adapter. It measures the list at an
     * exact 720 px width and at most 2000 px height, then lays it out at its measured height, so
     * only rows that fit get holders.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

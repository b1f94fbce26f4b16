/*
 * Follows a member's bill through the invoice form, using the app and its test server. buyer
 * starts the app, logs in, has the server mark the next order paid, pays for a month and opens the
 * Mine tab. bills then opens the bill list, and openBill taps the first bill and returns the
 * dialog it shows. buyer must run before bills, because bills taps a view on the main screen that
 * buyer stores.
 */
package com.ixvavik.aiczmj.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.manager.pay.AliPayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class BillsTest {
    /**
     * JUnit creates a new test-class instance for each test, so each test gets its own Launcher.
     */
    private final Launcher launcher = new Launcher();
    /**
     * The main screen after login, set by buyer and read by bills.
     */
    private Activity main;

    /** A user who bought a month of membership, on the Mine tab. */
    private void buyer(String phone) throws Exception {
        launcher.startApp();
        main = launcher.login(phone);
        // The order is marked paid on the server before pay runs, so the purchase completes and
        // the bill list then has a bill.
        TestBaseApplication.server().markNextOrdersPaid(phone, 1);
        AliPayManager.getInstance(main).pay("aiczmj.vip.month", "2", 30, 30, 1, "0", "1001", main);
        launcher.settle(3000);
        Launcher.click(main.findViewById(R.id.m_mine_ll));
    }

    private Activity bills() throws Exception {
        Launcher.click(main.findViewById(R.id.mine_menu_bills));
        return launcher.settle(3000);
    }

    private Dialog openBill(Activity bills) throws Exception {
        ListView list = bills.findViewById(R.id.m_bill_lv);
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        launcher.settle(1000);
        // Returns null if no dialog has shown yet, and the callers do not check for that.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static String text(Dialog form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void invoiceRequestIsStoredAndTheBillShowsItUnderReview() throws Exception {
        buyer("13900770101");
        Activity bills = bills();
        assertTrue(Launcher.texts(bills).containsAll(List.of("月度会员", "30.00元", "开发票")));
        Dialog form = openBill(bills);
        type(form, R.id.person_name_et, "张三");
        type(form, R.id.person_num_et, "13900770101");
        type(form, R.id.person_mailbox_et, "z@example.com");
        Launcher.click(form.findViewById(R.id.apply_for));
        launcher.settle(2000);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // A successful request finishes the bill list, so the next call to bills opens a fresh
        // list that reads the stored state.
        assertTrue(bills.isFinishing());

        bills = bills();
        assertTrue(Launcher.texts(bills).contains("审核中"));
        Dialog status = openBill(bills);
        assertEquals("发票审核中，请耐心等待处理结果。", text(status, R.id.status_tv));
        // Under review the apply button is hidden, and the fields show what was submitted.
        assertEquals(View.GONE, status.findViewById(R.id.apply_for).getVisibility());
        assertEquals("张三", text(status, R.id.person_name_et));
        assertEquals("z@example.com", text(status, R.id.person_mailbox_et));
    }

    @Test
    public void invoiceFormRefusesMissingFieldsAndSpecialInvoicesAreForCompaniesOnly() throws Exception {
        buyer("13900770102");
        Activity bills = bills();
        Dialog form = openBill(bills);
        View person = form.findViewById(R.id.heading_type_person);
        // Choosing the professional invoice hides the person heading option and shows the company
        // fields. Without a tax number, applying is refused and the form stays open.
        Launcher.click(form.findViewById(R.id.tvProfessional));
        assertEquals(View.GONE, person.getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.enterprise_ll).getVisibility());
        type(form, R.id.enterprise_name_et, "示例公司");
        type(form, R.id.enterprise_mailbox_et, "a@example.com");
        type(form, R.id.enterprise_num_et, "13900770102");
        Launcher.click(form.findViewById(R.id.apply_for));
        assertEquals("请填写完整的信息!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        // Back on an ordinary invoice, a person heading without its phone field is refused as
        // well, and the bill list stays open.
        Launcher.click(form.findViewById(R.id.tvOrdinary));
        assertEquals(View.VISIBLE, person.getVisibility());
        Launcher.click(person);
        type(form, R.id.person_name_et, "李四");
        type(form, R.id.person_mailbox_et, "l@example.com");
        Launcher.click(form.findViewById(R.id.apply_for));
        launcher.settle(1000);
        assertEquals("请填写完整的信息!", ShadowToast.getTextOfLatestToast());
        assertFalse(bills.isFinishing());

        // Switching to the company heading keeps the company fields typed earlier, so adding the
        // tax number is enough for the request to go through. The stored bill then shows the
        // company section with that tax number.
        Launcher.click(form.findViewById(R.id.heading_type_enterprise));
        type(form, R.id.enterprise_tax_et, "91110000000000000X");
        Launcher.click(form.findViewById(R.id.apply_for));
        launcher.settle(2000);
        assertTrue(bills.isFinishing());
        Dialog status = openBill(bills());
        assertEquals(View.VISIBLE, status.findViewById(R.id.enterprise_ll).getVisibility());
        assertEquals("91110000000000000X", text(status, R.id.enterprise_tax_et));
    }
}

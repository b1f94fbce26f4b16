/*
 * Checks that copying the PC address on PCActivity goes through a notice dialog first. Confirming
 * copies the GrayControl PC link and shows a toast, and a later tryCopy copies at once without a
 * new dialog. Cancelling the notice leaves that link out of the clipboard.
 */
package com.ixvavik.aiczmj.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.ClipboardHelper;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.aiui.activity.PCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Copying (the PC address): a notice first, then the copy; a refusal copies nothing. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardHelperTest {
    @Test
    public void copyAfterTheNoticeIsAgreedThenDirectly() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        // PCActivity is opened with no extras.
        Activity pc = launcher.open(PCActivity.class, new HashMap<>());
        String link = GrayControl.getInstance().getPcLink();

        Launcher.click(pc.findViewById(R.id.m_action_tv));
        // The notice is the latest dialog and shows the permission-notice title.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(Launcher.texts(pc).contains("权限说明"));
        Launcher.click(notice.findViewById(R.id.confirm_tv));
        assertEquals(link, ClipboardHelper.getInstance().getClipboardText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Resetting ShadowDialog clears the dialog record, so the direct copy below is checked
        // apart from the earlier notice.
        ShadowDialog.reset();
        // Once the notice has been agreed, tryCopy returns true and the text is copied at once.
        assertTrue(ClipboardHelper.getInstance().tryCopy(pc, "第二次"));
        assertEquals("第二次", ClipboardHelper.getInstance().getClipboardText());
    }

    @Test
    public void refusedNoticeCopiesNothing() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        Activity pc = launcher.open(PCActivity.class, new HashMap<>());
        Launcher.click(pc.findViewById(R.id.m_action_tv));
        Launcher.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv));
        // The clipboard is only checked not to hold the link, since what it holds instead is not
        // fixed.
        assertNotEquals(GrayControl.getInstance().getPcLink(), ClipboardHelper.getInstance().getClipboardText());
    }
}

/*
 * Covers the Works tab of the main screen, reached through openWorks. openWorks logs a phone
 * number in, puts two projects on the test server and switches to the tab, storing the Launcher,
 * main activity and list in fields that card and cardView read. The tests check how a merging work
 * turns done and how previewing or saving sends a non-member to the VIP centre. They also cover
 * renaming, deleting and re-editing through the card menu, and that the editor reopens a work with
 * the style and ratio it was added with.
 */
package com.ixvavik.aiczmj.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aiui.activity.mine.VipCenterActivityOld;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicCreateActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicVideoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Works tab, its menu and the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ComicWorksTest {
    /**
     * Each card is titled with the text inside the script's leading bracket, which is the name the
     * lookups below search for.
     */
    private static final String RAIN = "【场景：雨夜的车站】\n林夏：你终于回来了。\n陈默：我答应过你。";
    private static final String BAMBOO = "【场景：竹林】\n阿青：看剑。";

    /**
     * Set by openWorks and read by the card helpers, so openWorks must run first in every test.
     */
    private Launcher launcher;
    private Activity main;
    private RecyclerView works;

    /** Logs in, has the stand-in hold the given projects and opens the Works tab. */
    private void openWorks(String phone, boolean merging) throws Exception {
        launcher = new Launcher();
        main = launcher.startApp();
        // Login comes before resume, so the main screen reloads as a logged-in user. Projects are
        // added after that, for the same phone number.
        launcher.login(phone);
        launcher.resume(main);
        // Only the first project can be merging, and it carries the style, an "s2" value and the
        // 16:9 ratio that the re-edit test later checks.
        TestBaseApplication.server().addProject(phone, RAIN, merging, "国风", "s2", "16:9");
        TestBaseApplication.server().addProject(phone, BAMBOO, false);
        Launcher.click(main.findViewById(R.id.works_ll));
        launcher.settle(2000);
        works = main.findViewById(R.id.work_rv);
    }

    /** The texts of the card that shows this name. */
    private List<String> card(String name) {
        // The card is taken as the grandparent of the title TextView. A layout change of depth
        // breaks this lookup, and a missing name makes find return null and this line throw.
        return ComicUi.texts((View) ComicUi.find(works, name).getParent().getParent());
    }

    private View cardView(String name, int id) {
        // Looks up a view by id inside the same grandparent as card().
        return ((View) ComicUi.find(works, name).getParent().getParent()).findViewById(id);
    }

    @Test
    public void mergingWorkBecomesDoneAndPreviewSendsANonVipSaveToTheVipCentre() throws Exception {
        openWorks("13900081401", true);
        // While merging, the card shows the in-progress label, and the other project shows the
        // waiting-to-edit label.
        assertTrue(card("场景：雨夜的车站").contains("生成中"));
        assertTrue(card("场景：竹林").contains("待编辑"));
        // Up to six five-second steps are allowed for the merge to report done.
        ComicUi.waitFor(launcher, () -> card("场景：雨夜的车站").contains("已完成"), 6);
        // Downloading as a non-member opens the VIP centre instead of saving.
        Launcher.click(cardView("场景：雨夜的车站", R.id.tvWorkDownLoad));
        Activity vip = launcher.settle(2000);
        assertTrue(vip instanceof VipCenterActivityOld);
        vip.finish();

        // Tapping the title of a finished work opens the preview with that title.
        ComicUi.tap(ComicUi.find(works, "场景：雨夜的车站"));
        Activity preview = launcher.settle(2000);
        assertTrue(preview instanceof AiComicVideoPreviewActivity);
        assertEquals("场景：雨夜的车站", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        Launcher.click(preview.findViewById(R.id.btn_save_album));
        // The save button shows the members-only toast and then also opens the VIP centre.
        assertEquals("该功能仅会员可使用，请先开通会员", ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.settle(2000) instanceof VipCenterActivityOld);
    }

    @Test
    public void workIsRenamedReEditedAndDeletedAndReopensInItsStyleAndRatio() throws Exception {
        openWorks("13900081402", false);
        Launcher.click(cardView("场景：竹林", R.id.iv_more));
        // The menu item is a DialogX list row, so ComicUi.tap sends the touch it needs.
        ComicUi.tap(main, "重命名");
        launcher.settle(1000);
        EditText name = (EditText) ComicUi.find(main.getWindow().getDecorView(), "场景：竹林");
        // The rename field shows the current name, which is how it is found. A blank name is
        // refused with a toast and the dialog stays.
        name.setText(" ");
        ComicUi.tap(main, "确定");
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        name.setText("竹林对决");
        ComicUi.tap(main, "确定");
        launcher.settle(2000);
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());

        // The list is only reloaded by the refresh button, so the new name appears after it.
        Launcher.click(main.findViewById(R.id.refresh_iv));
        launcher.settle(2000);
        // The re-edit button starts AiComicCreateActivity with the project's scriptId, which
        // begins with "sc".
        Launcher.click(cardView("竹林对决", R.id.err_tv));
        Intent reEdit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AiComicCreateActivity.class.getName(), reEdit.getComponent().getClassName());
        assertTrue(reEdit.getStringExtra("scriptId").startsWith("sc"));

        Launcher.click(cardView("竹林对决", R.id.iv_more));
        // The first tap hits the menu item. The second, after the confirm dialog appears, hits the
        // dialog's button, since tap searches the showing dialog first.
        ComicUi.tap(main, "删除");
        launcher.settle(1000);
        assertTrue(Launcher.texts(main).contains("是否要删除作品（竹林对决）？"));
        ComicUi.tap(main, "删除");
        launcher.settle(2000);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        Launcher.click(main.findViewById(R.id.refresh_iv));
        launcher.settle(2000);
        assertNull(ComicUi.find(works, "竹林对决"));
        // After the delete and a refresh, only the rain project is left.
        assertEquals(1, works.getAdapter().getItemCount());

        Launcher.click(cardView("场景：雨夜的车站", R.id.err_tv));
        // The intent recorded by the re-edit click supplies the id, and the editor is then opened
        // directly with it.
        String id = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("scriptId");
        Activity editor = launcher.open(AiComicCreateActivity.class, java.util.Map.of("scriptId", id));
        // Two steps let the editor load the project until the merge button appears.
        ComicUi.waitFor(launcher, () -> Launcher.texts(editor).contains("合成视频"), 2);
        assertEquals("国风", ((TextView) editor.findViewById(R.id.tv_style)).getText().toString());
        assertEquals("16:9", ((TextView) editor.findViewById(R.id.tv_ratio)).getText().toString());
        Launcher.click(editor.findViewById(R.id.btn_next));
        launcher.settle(1000);
        ComicUi.tap(editor, "确认");
        launcher.settle(2000);
        // Confirming the merge sends the ratio back, and the server's project keeps 16:9.
        assertEquals("16:9", TestBaseApplication.server().project(id).get("videoratio"));
    }

    @Test
    public void workInProgressHasNoMenuAndNoPreview() throws Exception {
        openWorks("13900081403", true);
        // A work still merging has its menu button hidden.
        assertFalse(cardView("场景：雨夜的车站", R.id.iv_more).isShown());
        ComicUi.tap(ComicUi.find(works, "场景：雨夜的车站"));
        // Tapping a merging card starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

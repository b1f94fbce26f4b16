/*
 * Exercises rules of the project editor through its screens and the server from
 * TestBaseApplication. Generating assets needs the points quote confirmed, and asset cards follow
 * each asset's status and keep a failure reason. A merge carries the subtitle settings and charges
 * what its quote showed, and polling stops at success or failure. Alias rows are trimmed, numbered
 * and capped, and a double tap adds a role once. Each test logs in with its own phone number;
 * reopen builds a project on the server and opens it in the editor, and merge drives the merge and
 * returns the quoted points.
 */
package com.ixvavik.aiczmj.editor;

import static com.ixvavik.aiczmj.editor.EditorTest.card;
import static com.ixvavik.aiczmj.editor.EditorTest.openProject;
import static com.ixvavik.aiczmj.editor.EditorTest.page;
import static com.ixvavik.aiczmj.editor.EditorTest.shows;
import static com.ixvavik.aiczmj.editor.EditorTest.tap;
import static com.ixvavik.aiczmj.editor.EditorTest.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aiui.activity.main.ExpendRecordActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicCreateActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicEditRoleActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicRoleAliasActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the editor's jobs rest on: points first, polling to a terminal status, asset statuses, aliases. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class EditorRulesTest {

    @Test
    public void assetsAreGeneratedOnlyAfterThePointsAreConfirmed() throws Exception {
        Launcher l = new Launcher();
        Activity editor = openProject(l, "13900091011", null);
        // Generate all first asks for the points quote; cancelling it must leave the assets not
        // generated even after four simulated seconds, with no generating status anywhere.
        Launcher.click(editor.findViewById(R.id.tv_generate_all));
        l.settle(1000);
        assertTrue(shows(editor, "预计消耗10积分，是否继续？"));
        tap(l, editor, "取消");
        runFor(l, 4);
        assertTrue(shows(editor, "未生图"));
        assertFalse(shows(editor, "生成中"));
    }

    @Test
    public void cardsFollowTheAssetStatusAndAFailureKeepsItsReason() throws Exception {
        Launcher l = new Launcher();
        // The script names one scene and one speaker, so the editor gets a character card and a
        // scene card whose outcomes are checked separately.
        Activity editor = openProject(l, "13900091012", "【场景：赌场】\n赌博王：开局！");
        Launcher.click(editor.findViewById(R.id.tv_generate_all));
        l.settle(1000);
        tap(l, editor, "确认");
        // Once generation starts the character card hides its delete button, and the scene card on
        // page 1 takes no taps while it is generating.
        assertEquals(View.GONE, card(editor, "赌博王").findViewById(R.id.iv_delete).getVisibility());
        page(l, editor, 1);
        assertTrue(shows(editor, "生成中"));
        assertFalse(card(editor, "赌场").hasOnClickListeners());
        runFor(l, 6);
        // After six seconds one asset has failed while the scene card shows its image, so the
        // toast counts only the failed one; the character card's reason button then shows the
        // reason kept for it.
        assertEquals("1个资产生图失败，可查看失败原因", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, card(editor, "赌场").findViewById(R.id.iv_asset).getVisibility());
        page(l, editor, 0);
        Launcher.click(card(editor, "赌博王").findViewById(R.id.tv_fail_reason_button));
        l.settle(1000);
        assertTrue(shows(editor, "内容包含敏感词：赌博"));
    }

    @Test
    public void mergeTakesTheSubtitleSettingsAndTheQuoteAndIsPolledUntilTheWorkIsDone() throws Exception {
        Launcher l = new Launcher();
        AiComicCreateActivity editor = reopen(l, "13900091013", "【场景：车站】\n林夏：你终于回来了。");
        Launcher.click(editor.findViewById(R.id.tv_subtitle));
        Activity setting = l.settle(3000);
        // Rows are picked by position: the third font row and the second text style, with the size
        // bar set to 33. The saved project below is checked for the size, font code, colour,
        // position and edited line.
        Launcher.click(((RecyclerView) setting.findViewById(R.id.rv_font)).getChildAt(2).findViewById(R.id.rl));
        l.settle(2000);
        Launcher.click(((RecyclerView) setting.findViewById(R.id.rvTextStyle)).getChildAt(1));
        ((SeekBar) setting.findViewById(R.id.caption_size_sb)).setProgress(33);
        Launcher.click(setting.findViewById(R.id.layout_subtitle_proofread));
        Activity proofread = l.settle(3000);
        RecyclerView lines = proofread.findViewById(R.id.rv_subtitle_proofread);
        ((EditText) lines.getChildAt(0).findViewById(R.id.et_subtitle_text)).setText("你回来了。");
        Launcher.click(proofread.findViewById(R.id.tv_subtitle_proofread_confirm));
        l.resume(setting);
        Launcher.click(setting.findViewById(R.id.tv_save));

        String quote = merge(l, editor);
        assertTrue(shows(editor, "视频已合成，是否前往作品查看？"));
        assertTrue(shows(editor, "查看作品"));
        // No merge poll may remain queued on the editor's handler once the merge has reported
        // done.
        assertFalse(editor.getHandler().hasCallbacks(editor.getMergePollRunnable()));
        Map<String, Object> project = TestBaseApplication.server().project(editor.getIntent().getStringExtra("scriptId"));
        assertEquals(33, ((Number) project.get("srtSize")).intValue());
        assertEquals("FFD400", project.get("srtColor"));
        assertEquals("10003", project.get("fontCode"));
        assertEquals(25, ((Number) project.get("fontPosition")).intValue());
        assertEquals("你回来了。", ((Map<?, ?>) ((List<?>) project.get("proofreadSubTitles")).get(0)).get("text"));
        // The expense records list the merge charge two text entries after its label, and it must
        // equal the digits taken from the quote.
        Activity records = l.open(ExpendRecordActivity.class, new HashMap<>());
        List<String> texts = Launcher.texts(records);
        assertEquals(quote, texts.get(texts.indexOf("合成视频") + 2));
    }

    @Test
    public void failedMergeShowsTheReasonAndStopsPolling() throws Exception {
        Launcher l = new Launcher();
        AiComicCreateActivity editor = reopen(l, "13900091014", "【场景：街头】\n林夏：暴力解决不了问题。");
        merge(l, editor);
        TextView error = editor.findViewById(R.id.tv_merge_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("分镜内容包含敏感词“暴力”，合成失败", error.getText().toString());
        assertFalse(editor.getHandler().hasCallbacks(editor.getMergePollRunnable()));
    }

    @Test
    public void roleAliasesNeedANameEachAndComeBackJoined() throws Exception {
        Launcher l = new Launcher();
        Map<String, String> extras = new HashMap<>();
        extras.put(AiComicRoleAliasActivity.EXTRA_ROLE_NAME, "林夏");
        // Two aliases with spaces around them and an empty entry between them yield only two rows,
        // so blank entries are dropped.
        extras.put(AiComicRoleAliasActivity.EXTRA_ROLE_ALIASES, " 阿夏, ,小夏 ");
        Activity alias = l.open(AiComicRoleAliasActivity.class, extras);
        LinearLayout rows = alias.findViewById(R.id.ll_alias_container);
        assertEquals(2, rows.getChildCount());
        // An added empty row blocks confirm with a toast naming it by its position, 3, and the
        // screen stays open.
        Launcher.click(alias.findViewById(R.id.ll_add_alias));
        Launcher.click(alias.findViewById(R.id.btn_confirm));
        assertEquals("别名3没输入名称", ShadowToast.getTextOfLatestToast());
        assertFalse(alias.isFinishing());
        // Deleting the first row renumbers the remaining rows from 1.
        Launcher.click(rows.getChildAt(0).findViewById(R.id.iv_delete_alias));
        assertEquals("别名1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_alias_label)).getText().toString());
        EditText added = rows.getChildAt(1).findViewById(R.id.et_alias);
        // The 13-character input is cut to its first 12 characters, so the field caps an alias at
        // 12.
        added.setText("夏天里最晚回家的那个少年人");
        assertEquals("夏天里最晚回家的那个少年", added.getText().toString());
        Launcher.click(alias.findViewById(R.id.btn_confirm));
        // The result joins the remaining aliases in row order with a bare comma, each trimmed.
        assertEquals("小夏,夏天里最晚回家的那个少年",
                shadowOf(alias).getResultIntent().getStringExtra(AiComicRoleAliasActivity.EXTRA_RESULT_ALIASES));
    }

    @Test
    public void aSecondTapWhileARoleIsBeingAddedAddsItOnce() throws Exception {
        Launcher l = new Launcher();
        l.startApp();
        String phone = "13900091015";
        l.login(phone);
        String scriptId = String.valueOf(TestBaseApplication.server().addProject(phone, "【场景：车站】\n林夏：你终于回来了。", false).get("id"));
        Map<String, String> extras = new HashMap<>();
        extras.put("mode", "add");
        extras.put("scriptId", scriptId);
        Activity config = l.open(AiComicEditRoleActivity.class, extras);
        ((EditText) config.findViewById(R.id.et_name)).setText("阿青");
        ((ViewPager2) config.findViewById(R.id.vp_config_pages)).setCurrentItem(1, false);
        l.settle(1000);
        ((EditText) config.findViewById(R.id.et_prompt)).setText("短发少女，白衬衫");
        View start = config.findViewById(R.id.btn_primary_action);
        // Two clicks with no settling in between act as a double tap while the first add is still
        // running; the server must then hold exactly one role with that name.
        start.performClick();
        start.performClick();
        l.settle(3000);
        List<?> roles = (List<?>) TestBaseApplication.server().project(scriptId).get("characters");
        assertEquals(1, roles.stream().filter(r -> "阿青".equals(((Map<?, ?>) r).get("assetName"))).count());
    }

    /** A project whose storyboard videos are done, reopened in the editor as the works tab does. */
    private static AiComicCreateActivity reopen(Launcher l, String phone, String script) throws Exception {
        // Logs in, adds a project for the script directly on the server and opens the editor on
        // its id, then lets two simulated seconds pass so the editor loads it before the caller
        // acts.
        l.startApp();
        l.login(phone);
        Map<String, String> extras = new HashMap<>();
        extras.put("scriptId", String.valueOf(TestBaseApplication.server().addProject(phone, script, false).get("id")));
        AiComicCreateActivity editor = (AiComicCreateActivity) l.open(AiComicCreateActivity.class, extras);
        runFor(l, 2);
        return editor;
    }

    /** Merges after the quote: the points the quote showed. */
    private static String merge(Launcher l, AiComicCreateActivity editor) throws Exception {
        Launcher.click(editor.findViewById(R.id.btn_next));
        l.settle(1000);
        // Takes the first text starting with the quote prefix and strips every non-digit, so
        // 预计消耗10积分，是否继续？ gives "10"; orElseThrow fails the test when no quote is shown.
        String quote = Launcher.texts(editor).stream().filter(t -> t.startsWith("预计消耗")).findFirst().orElseThrow().replaceAll("\\D", "");
        tap(l, editor, "确认");
        // Sixteen one-second steps give the merge poll time to reach done or failed before the
        // callers check the result.
        runFor(l, 16);
        return quote;
    }
}

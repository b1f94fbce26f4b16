/*
 * Tests the storyboard video editor: role mentions added to the prompt, the cost quote before
 * generation, reuse of a history entry and refusal of an empty prompt. Each test starts with
 * openFirstStoryboard, which logs in a fresh number and has the test server add a project for the
 * fixed script. It then opens the editor on that project's first storyboard from the main
 * activity. openFirstStoryboard also sets the fields launcher, caller and scene that the rest of
 * the test uses. The editor's outcome is read through handedBack, from the result it set before
 * finishing.
 */
package com.ixvavik.aiczmj.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aiui.activity.main.ExpendRecordActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicStoryboardVideoEditActivity;
import com.ixvavik.aiczmj.network.bean.ComicAsset;
import com.ixvavik.aiczmj.network.bean.StoryboardScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A storyboard's video prompt, edited, quoted, generated and handed back to its caller. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ComicStoryboardTest {
    /**
     * The editor is asserted to show this storyboard's first line and the names, scene and items
     * from these lines.
     */
    private static final String SCRIPT = "【场景：雨夜的车站】\n林夏：你拿着伞。\n陈默：还有这把剑和书。\n阿青：信在这里。\n小雨：钥匙呢？";

    private Launcher launcher;
    private Activity caller;
    private StoryboardScene scene;

    /** The caller opens the first storyboard of a project whose videos the stand-in has made. */
    @SuppressWarnings("unchecked")
    private Activity openFirstStoryboard(String phone) throws Exception {
        launcher = new Launcher();
        caller = launcher.startApp();
        launcher.login(phone);
        // Adds a project for this phone directly on the test server; its storyboards come back as
        // generic maps.
        Map<String, Object> project = TestBaseApplication.server().addProject(phone, SCRIPT, false);
        Gson gson = new Gson();
        // Round-trips the first storyboard map through Gson into the app's StoryboardScene so it
        // can be passed to the editor.
        scene = gson.fromJson(gson.toJson(((List<Object>) project.get("storyboards")).get(0)), StoryboardScene.class);
        AiComicStoryboardVideoEditActivity.Companion.open(caller, scene, 0, (String) project.get("id"));
        // The editor must be started for a result with its own request code, or the caller would
        // not receive the edited scene.
        assertEquals(AiComicStoryboardVideoEditActivity.REQUEST_CODE, shadowOf(caller).getNextStartedActivityForResult().requestCode);
        return launcher.settle(3000);
    }

    /** Taps a row's trailing "add" slot and picks the picker's entry at this position. */
    private void addRole(Activity editor, int position) throws Exception {
        RecyclerView roles = editor.findViewById(R.id.rv_roles);
        // The last child of the role row is the add slot, so this clicks past the roles already
        // listed.
        Launcher.click(roles.getChildAt(roles.getChildCount() - 1));
        Dialog picker = ShadowDialog.getLatestDialog();
        Launcher.click(((RecyclerView) picker.findViewById(R.id.rv_picker_assets)).getChildAt(position));
        // A short settle lets the pick apply before the next add.
        launcher.settle(500);
    }

    /**
     * Every success path must finish with RESULT_OK, index 0 and the poll flag set; the scene
     * extra is returned for each test's own checks.
     */
    private static StoryboardScene handedBack(Activity editor) {
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(0, result.getIntExtra(AiComicStoryboardVideoEditActivity.EXTRA_STORYBOARD_INDEX, -1));
        assertTrue(result.getBooleanExtra(AiComicStoryboardVideoEditActivity.EXTRA_TRIGGER_POLL, false));
        return result.getParcelableExtra(AiComicStoryboardVideoEditActivity.EXTRA_SCENE);
    }

    @Test
    public void promptWithAtMostFiveAssetsIsQuotedGeneratedAndHandedBack() throws Exception {
        Activity editor = openFirstStoryboard("13900081601");
        assertTrue(Launcher.texts(editor).containsAll(List.of("林夏：你拿着伞。", "林夏", "雨夜的车站", "伞", "历史生成")));
        addRole(editor, 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        addRole(editor, 2);
        addRole(editor, 3);
        // The third add is refused at the five-image limit, so only two mentions join the prompt.
        assertEquals("最多只能导入5张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(Launcher.texts(editor).contains("林夏：你拿着伞。 @陈默 @阿青"));

        Launcher.click(editor.findViewById(R.id.btn_start_merge));
        launcher.settle(2000);
        // The quote names the cost as the storyboard's duration in points.
        assertTrue(Launcher.texts(editor).contains("是否开始提取？预计消耗" + scene.getDuration() + "积分"));
        ComicUi.tap(editor, "开始生成");
        launcher.settle(2000);
        assertEquals("已提交生成", ShadowToast.getTextOfLatestToast());

        StoryboardScene back = handedBack(editor);
        assertEquals(2, back.getStatus());
        List<ComicAsset> roles = back.getRoleAssets();
        assertEquals(3, roles.size());
        // Mentions shown as @name in the editor are sent as @id#, using each added role's id in
        // add order after the original role.
        assertEquals("林夏：你拿着伞。 @" + roles.get(1).getId() + "# @" + roles.get(2).getId() + "#", back.getStoryboradPrompt());
        Activity records = launcher.open(ExpendRecordActivity.class, Map.of());
        List<String> texts = Launcher.texts(records);
        // In the expense list the amount sits two entries after this label and equals the quoted
        // duration.
        assertEquals(String.valueOf(scene.getDuration()), texts.get(texts.indexOf("生成分镜视频") + 2));
    }

    @Test
    public void historyEntryIsReusedWithoutAQuote() throws Exception {
        Activity editor = openFirstStoryboard("13900081602");
        // Picking the first history entry hands the scene back at once with its original prompt
        // and skips the quote dialog.
        Launcher.click(((RecyclerView) editor.findViewById(R.id.rv_history)).getChildAt(0));
        launcher.settle(2000);
        assertFalse(Launcher.texts(editor).contains("开始生成"));
        StoryboardScene back = handedBack(editor);
        assertEquals(scene.getStoryboradPrompt(), back.getStoryboradPrompt());
    }

    @Test
    public void emptyPromptIsRefused() throws Exception {
        Activity editor = openFirstStoryboard("13900081603");
        // Clearing the prompt and then generating must toast and keep the editor open.
        Launcher.click(editor.findViewById(R.id.iv_clear_prompt));
        Launcher.click(editor.findViewById(R.id.btn_start_merge));
        launcher.settle(1000);
        assertEquals("请输入分镜描述", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}

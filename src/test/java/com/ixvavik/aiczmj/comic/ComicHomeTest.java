/*
 * Exercises the home tab on a fixed phone-sized screen. The tests cover the example feed and its
 * detail page, the create-same button that asks for login, and the plot-to-script flow through
 * AiScriptCreationActivity and ScriptGenerationActivity. Each test builds its own Launcher, starts
 * the app and drives views by id or by visible text. launcher.settle waits up to the given
 * milliseconds and returns the activity the test then works with. Started intents are taken off
 * the application's queue with nextStarted. Any intent a test does not need must be drained in
 * order before the one it checks.
 */
package com.ixvavik.aiczmj.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import com.ixvavik.aiczmj.aiui.activity.mine.MobileLoginActivity;
import com.ixvavik.aiczmj.aiui.activity.mine.VipCenterActivityOld;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicCreateActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicExampleDetailActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiScriptCreationActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.ScriptGenerationActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The home tab: the example feed and its detail, and script writing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ComicHomeTest {
    /**
     * Two sentences: the first, without its full stop, becomes the script title, and the second
     * appears as a narration line, as the generation tests assert.
     */
    private static final String PLOT = "少年在雨夜重逢旧友。两人决定一起出发。";

    /**
     * Removes and returns the oldest intent the application has started, or null when none is
     * queued, so each call consumes one.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void exampleFromTheFeedPlaysAndMakeTheSameAsksForLogin() throws Exception {
        Launcher launcher = new Launcher();
        Activity main = launcher.startApp();
        RecyclerView feed = main.findViewById(R.id.rv_comics);
        // Exactly four examples, with the titles checked on the next line.
        assertEquals(4, feed.getAdapter().getItemCount());
        assertTrue(ComicUi.texts(feed).containsAll(java.util.List.of("雨夜重逢", "少年剑客", "校园初恋", "星际迷航")));

        ComicUi.tap(ComicUi.find(feed, "雨夜重逢"));
        // Tapping a card opens the detail page after a short wait.
        Activity detail = launcher.settle(3000);
        assertTrue(detail instanceof AiComicExampleDetailActivity);
        assertEquals("1280次播放", ((TextView) detail.findViewById(R.id.tv_view_count)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_description)).getText().toString().contains("林夏：你终于回来了。"));
        // the player took the example's video: it holds the shared manager (the stand-in's file is no real video)
        assertSame(detail.findViewById(R.id.video_player), GSYVideoManager.instance().listener());

        // While logged out, create-same opens the login screen instead of the editor.
        Launcher.click(detail.findViewById(R.id.btn_create_same));
        Activity login = launcher.settle(2000);
        assertTrue(login instanceof MobileLoginActivity);
        // Closing login and logging in through the launcher leaves the same detail activity in
        // place, so its button is clicked again.
        login.finish();
        launcher.login("13900081101");
        Launcher.click(detail.findViewById(R.id.btn_create_same));
        // The editor intent carries the example's script, style, style id and ratio, so
        // create-same starts from the example's settings.
        Intent same = nextStarted();
        assertEquals(AiComicCreateActivity.class.getName(), same.getComponent().getClassName());
        assertTrue(same.getStringExtra("script").startsWith("【场景：雨夜的车站】"));
        assertEquals("日漫", same.getStringExtra("style"));
        assertEquals("s1", same.getStringExtra("styleid"));
        assertEquals("9:16", same.getStringExtra("videoratio"));
    }

    @Test
    public void plotGetsAStreamedScriptThatOpensTheEditor() throws Exception {
        Launcher launcher = new Launcher();
        Activity main = launcher.startApp();
        launcher.login("13900081102");
        Launcher.click(main.findViewById(R.id.ll_create_script));
        AiScriptCreationActivity create = (AiScriptCreationActivity) launcher.settle(2000);
        ((EditText) create.findViewById(R.id.et_plot)).setText(PLOT);
        // Picks a style chip by its label; it shows up as the style line of the generated script.
        ComicUi.tap(create, "悬疑推理");
        Launcher.click(create.findViewById(R.id.btn_generate));
        Activity generation = launcher.settle(5000);
        assertTrue(generation instanceof ScriptGenerationActivity);
        // The title is the plot's first sentence inside book-title marks.
        assertEquals("《少年在雨夜重逢旧友》", ((TextView) generation.findViewById(R.id.tv_result_title)).getText().toString());
        String script = ((TextView) generation.findViewById(R.id.tv_script_content)).getText().toString();
        assertTrue(script, script.contains("风格：悬疑推理") && script.contains("旁白：两人决定一起出发。"));
        // The count is the full script's character length, so any change to the script text must
        // keep this label in step.
        assertEquals("字数：约" + script.length() + "字", ((TextView) generation.findViewById(R.id.tv_word_count)).getText().toString());

        Launcher.click(generation.findViewById(R.id.btn_use));
        // Use returns RESULT_OK to the creation screen instead of opening the editor itself.
        assertEquals(Activity.RESULT_OK, shadowOf(generation).getResultCode());
        Intent request = shadowOf(create).getNextStartedActivityForResult().intent;
        // Two earlier starts are still queued; they are discarded so the next read is the editor
        // launched by the result.
        nextStarted();
        nextStarted();
        // Robolectric does not route a child's result to its caller, so it is delivered by hand
        // with the generation screen's own result intent.
        shadowOf(create).receiveResult(request, Activity.RESULT_OK, shadowOf(generation).getResultIntent());
        Intent editor = nextStarted();
        assertEquals(AiComicCreateActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(script, editor.getStringExtra("script"));
        // Opening the editor from home also finishes the creation screen.
        assertTrue(create.isFinishing());
    }

    @Test
    public void plotIsCheckedBeforeLoginAndCutAt500() throws Exception {
        Launcher launcher = new Launcher();
        Activity main = launcher.startApp();
        Launcher.click(main.findViewById(R.id.ll_create_script));
        Activity create = launcher.settle(2000);
        // An empty plot is refused with a toast before any login check.
        Launcher.click(create.findViewById(R.id.btn_generate));
        assertEquals("请输入剧情概要", ShadowToast.getTextOfLatestToast());

        EditText plot = create.findViewById(R.id.et_plot);
        // Sixty copies of a 10-character phrase make 600 characters; the field keeps the first 500
        // and the counter reads 500/500.
        plot.setText(String.join("", Collections.nCopies(60, "少年在雨夜重逢旧友，")));
        assertEquals(500, plot.getText().length());
        assertEquals("500/500", ((TextView) create.findViewById(R.id.tv_plot_count)).getText().toString());

        // Choosing the custom style shows its text field, which then has to be filled.
        ComicUi.tap(create, "自定义");
        assertEquals(View.VISIBLE, create.findViewById(R.id.layout_custom_style).getVisibility());
        Launcher.click(create.findViewById(R.id.btn_generate));
        assertEquals("请输入自定义风格", ShadowToast.getTextOfLatestToast());
        // Neither refusal started an activity.
        assertNull(nextStarted());

        ((EditText) create.findViewById(R.id.et_custom_style)).setText("赛博朋克");
        Launcher.click(create.findViewById(R.id.btn_generate));
        // Login is requested only once plot and style pass, so validation comes first.
        assertTrue(launcher.settle(2000) instanceof MobileLoginActivity);
    }

    @Test
    public void scriptGoesBackToTheEditorThatAskedForIt() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        launcher.login("13900081103");
        // With the create entry source, the screen returns the script to its caller instead of
        // launching the editor.
        Activity create = launcher.open(AiScriptCreationActivity.class,
                java.util.Map.of(AiScriptCreationActivity.EXTRA_ENTRY_SOURCE, AiScriptCreationActivity.ENTRY_SOURCE_CREATE));
        ((EditText) create.findViewById(R.id.et_plot)).setText(PLOT);
        Launcher.click(create.findViewById(R.id.btn_generate));
        Activity generation = launcher.settle(5000);
        Launcher.click(generation.findViewById(R.id.btn_use));
        Intent request = shadowOf(create).getNextStartedActivityForResult().intent;
        // One earlier start is drained; after the result no editor intent is queued.
        nextStarted();
        shadowOf(create).receiveResult(request, Activity.RESULT_OK, shadowOf(generation).getResultIntent());
        assertNull(nextStarted());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The returned script is the generated text, beginning with its title.
        assertTrue(shadowOf(create).getResultIntent().getStringExtra("script").startsWith("《少年在雨夜重逢旧友》"));
    }

    @Test
    public void usedUpTrialsShowTheTrialMessageAndSendToTheVipCentre() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        launcher.login("13900081104");
        Activity create = launcher.open(AiScriptCreationActivity.class, java.util.Map.of());
        ((EditText) create.findViewById(R.id.et_plot)).setText(PLOT);
        Launcher.click(create.findViewById(R.id.btn_generate));
        Activity generation = launcher.settle(5000);
        // Three rounds of regenerate, each confirmed in its dialog, use up the trials; the screen
        // then shows the trial message.
        for (int i = 0; i < 3; i++) {
            Launcher.click(generation.findViewById(R.id.btn_regenerate));
            launcher.settle(1000);
            ComicUi.tap(generation, "重新生成");
            launcher.settle(3000);
        }
        assertTrue(Launcher.texts(generation).contains("该功能试用次数已用尽，开通会员立即解锁"));
        ComicUi.tap(generation, "开通会员");
        // Open membership moves to the VIP centre and leaves the generation screen open.
        assertFalse(generation.isFinishing());
        assertTrue(launcher.settle(3000) instanceof VipCenterActivityOld);
    }
}

/*
 * Drives the project editor from the home tab's script writing through asset setup and storyboard
 * generation, and holds the helpers that EditorRulesTest also imports. openProject logs in, writes
 * and uses a script, and returns the editor. runFor advances the main looper's clock a second at a
 * time, so polls scheduled on the editor's handler fire. card, menu, tap and page find and press
 * views by text or position. deliver and pick hand activity results back the way the system would,
 * and the tests call them after each child screen finishes.
 */
package com.ixvavik.aiczmj.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aiui.activity.mine.MobileLoginActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicCreateActivity;
import com.ixvavik.aiczmj.comic.ComicUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The project editor's jobs, from the home tab's script writing on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class EditorTest {

    @Test
    public void scriptOpensProjectWithItsTutorialAndAssetsToDeleteAndReExtract() throws Exception {
        Launcher l = new Launcher();
        Activity editor = openProject(l, "13900091001", null);
        assertTrue(shows(editor, "主角"));
        Launcher.click(editor.findViewById(R.id.tv_tutorial));
        // Tapping the tutorial starts the editor's player on the tutorial video under the server's
        // base URL.
        assertEquals(TestBaseApplication.server().getUrl() + "/video/tutorial.mp4",
                ((AiComicCreateActivity) editor).getTutorialPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        page(l, editor, 1);
        assertTrue(shows(editor, "第1幕"));
        page(l, editor, 2);
        assertTrue(shows(editor, "伞") && shows(editor, "信") && shows(editor, "车"));
        // Deleting an asset must hold on the server: a refresh still lacks it, and only re-extract
        // brings the card back.
        Launcher.click(card(editor, "车").findViewById(R.id.iv_delete));
        tap(l, editor, "删除");
        assertFalse(shows(editor, "车"));
        Launcher.click(editor.findViewById(R.id.tv_refresh));
        l.settle(1000);
        assertFalse(shows(editor, "车"));
        Launcher.click(editor.findViewById(R.id.tv_re_extract));
        tap(l, editor, "重新提取");
        assertEquals("重新提取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(editor, "车"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // uCrop computes the crop with real bitmaps and matrices
    public void assetIsGeneratedAndSetUp() throws Exception {
        Launcher l = new Launcher();
        Activity editor = openProject(l, "13900091002", null);
        Launcher.click(editor.findViewById(R.id.tv_generate_all));
        l.settle(1000);
        tap(l, editor, "确认");
        assertTrue(shows(editor, "生成中"));
        runFor(l, 8);
        assertEquals("资产生图完成", ShadowToast.getTextOfLatestToast());

        // Role setup passes results along a chain. The alias screen's result goes to the role
        // screen, the detail screen's apply result goes to the role screen, and the role screen's
        // result then reaches the editor, which shows the alias. Each deliver must name the screen
        // that was started for a result.
        Activity role = menu(l, editor, "主角", "角色配置");
        Launcher.click(role.findViewById(R.id.ll_alias_link));
        Activity alias = l.settle(2000);
        Launcher.click(alias.findViewById(R.id.ll_add_alias));
        ((EditText) alias.findViewById(R.id.et_alias)).setText("阿夏");
        Launcher.click(alias.findViewById(R.id.btn_confirm));
        deliver(l, role, alias);
        assertTrue(shows(role, "关联别名(1)"));
        // Config tabs are chosen by child position, so this is the second tab; its AI prompt
        // button fills the prompt with text naming the role.
        Launcher.click(((RecyclerView) role.findViewById(R.id.rv_config_tabs)).getChildAt(1));
        Launcher.click(role.findViewById(R.id.ll_ai_prompt));
        runFor(l, 2);
        assertTrue(((EditText) role.findViewById(R.id.et_prompt)).getText().toString().contains("角色「主角」"));
        RecyclerView refs = role.findViewById(R.id.rv_ref_images);
        // The last child of the reference list is the tile that opens the picker; after one pick
        // the adapter holds 3 items.
        Launcher.click(refs.getChildAt(refs.getChildCount() - 1));
        pick(l, role);
        assertEquals(3, refs.getAdapter().getItemCount());
        Launcher.click(role.findViewById(R.id.btn_primary_action));
        Activity detail = l.settle(3000);
        Launcher.click(detail.findViewById(R.id.btn_apply));
        l.settle(2000);
        deliver(l, role, detail);
        assertEquals("应用成功", ShadowToast.getTextOfLatestToast());
        deliver(l, editor, role);
        assertTrue(shows(editor, "别名：阿夏"));

        role = menu(l, editor, "主角", "角色配置");
        // The fourth config tab takes an uploaded image, which goes through the crop screen; the
        // crop result is delivered to the role screen before save.
        Launcher.click(((RecyclerView) role.findViewById(R.id.rv_config_tabs)).getChildAt(3));
        l.settle(500);
        Launcher.click(role.findViewById(R.id.ll_upload_placeholder));
        pick(l, role);
        Activity crop = l.settle(3000);
        Launcher.click(crop.findViewById(R.id.btn_sure));
        runFor(l, 2);
        deliver(l, role, crop);
        assertTrue(shows(role, "重新上传"));
        Launcher.click(role.findViewById(R.id.btn_primary_action));
        l.settle(2000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickEditAttachesTheUploadedImage() throws Exception {
        Launcher l = new Launcher();
        Activity editor = openProject(l, "13900091016", null);
        Activity edit = menu(l, editor, "主角", "快速编辑");
        // The current-image label stays hidden until an image has been uploaded for the asset;
        // after the upload result reaches the editor, reopening quick edit shows it.
        assertEquals(View.GONE, edit.findViewById(R.id.tv_current_image_label).getVisibility());
        Launcher.click(edit.findViewById(R.id.tv_tab_custom));
        Launcher.click(edit.findViewById(R.id.fl_upload));
        pick(l, edit);
        Launcher.click(edit.findViewById(R.id.btn_generate_image));
        l.settle(2000);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        deliver(l, editor, edit);
        edit = menu(l, editor, "主角", "快速编辑");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_current_image_label).getVisibility());
    }

    @Test
    public void storyboardIsGeneratedWhileTheEditorPolls() throws Exception {
        Launcher l = new Launcher();
        Activity editor = openProject(l, "13900091003", null);
        // Next starts the storyboard; after three seconds the shot text is shown and no storyboard
        // poll remains scheduled.
        Launcher.click(editor.findViewById(R.id.btn_next));
        runFor(l, 3);
        assertTrue(shows(editor, "镜头1：旁白：少年林夏在雨夜车站捡到一把旧伞和一封信，他开车去送信。"));
        assertTrue(shows(editor, "合成视频"));
        assertFalse(polling((AiComicCreateActivity) editor));
    }

    @Test
    public void failedStoryboardShowsItsError() throws Exception {
        Launcher l = new Launcher();
        // A script with a scene and no lines makes the storyboard fail: the toast comes after two
        // seconds, the retry and empty-state texts after three more, and the poll is gone.
        Activity editor = openProject(l, "13900091004", "【场景：空站台】");
        Launcher.click(editor.findViewById(R.id.btn_next));
        runFor(l, 2);
        assertEquals("分镜失败，请重试", ShadowToast.getTextOfLatestToast());
        runFor(l, 3);
        assertTrue(shows(editor, "重新生成分镜") && shows(editor, "暂无分镜"));
        assertFalse(polling((AiComicCreateActivity) editor));
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() throws Exception {
        Launcher l = new Launcher();
        l.startApp();
        Map<String, String> extras = new HashMap<>();
        extras.put("script", "【场景：车站】\n林夏：走吧。");
        // Opening the editor directly without a login must leave the login screen on top.
        l.open(AiComicCreateActivity.class, extras);
        assertTrue(String.valueOf(l.top()), l.top() instanceof MobileLoginActivity);
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, writes a script from the home tab and uses it (edited to text when given): the editor it opens. */
    static Activity openProject(Launcher l, String phone, String text) throws Exception {
        // Uses the home tab's script writer with a fixed plot and waits two seconds for
        // generation. When text is given it replaces the script in edit mode. The script is then
        // used, and its result goes back to the writing screen, whose handling leaves the editor
        // on top.
        Activity main = l.startApp();
        l.login(phone);
        Launcher.click(main.findViewById(R.id.m_home_ll));
        Launcher.click(main.findViewById(R.id.ll_create_script));
        Activity create = l.settle(2000);
        ((EditText) create.findViewById(R.id.et_plot)).setText("少年林夏在雨夜车站捡到一把旧伞和一封信，他开车去送信");
        Launcher.click(create.findViewById(R.id.btn_generate));
        Activity gen = l.settle(2000);
        runFor(l, 2);
        if (text != null) {
            Launcher.click(gen.findViewById(R.id.btn_toggle_edit));
            ((EditText) gen.findViewById(R.id.et_script_content)).setText(text);
        }
        Launcher.click(gen.findViewById(R.id.btn_use));
        deliver(l, create, gen);
        return l.top();
    }

    /** Whether a storyboard poll is still scheduled. */
    static boolean polling(AiComicCreateActivity editor) {
        // hasCallbacks matches this runnable instance, so it is true only while the storyboard
        // poll is queued on the editor's handler.
        return editor.getHandler().hasCallbacks(editor.getPollRunnable());
    }

    static boolean shows(Activity a, String text) {
        return Launcher.texts(a).contains(text);
    }

    static void runFor(Launcher l, int seconds) throws Exception {
        // Each step moves the main looper's clock one second, running anything due, then settles
        // for 300 ms, so runFor(l, 4) lets four seconds of delayed posts such as polls run.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            l.settle(300);
        }
    }

    static void page(Launcher l, Activity editor, int index) throws Exception {
        // getChildAt counts laid-out children only, so the index matches the tab position while
        // all tabs are on screen.
        Launcher.click(((RecyclerView) editor.findViewById(R.id.rv_page_tabs)).getChildAt(index));
        l.settle(500);
    }

    /** The asset card named name on the shown page. */
    static View card(Activity editor, String name) {
        RecyclerView rv = editor.findViewById(R.id.rv_assets);
        // Searches only the laid-out cards of the current page and fails with every text on screen
        // when none matches.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View card = rv.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString())) return card;
        }
        throw new AssertionError("no card " + name + " in " + Launcher.texts(editor));
    }

    /** Taps the card, then the item of the menu it opens: the screen that item opens. */
    static Activity menu(Launcher l, Activity editor, String name, String item) throws Exception {
        Launcher.click(card(editor, name));
        l.settle(1000);
        // Waits a second for the card's menu, taps the item by its text, then returns the activity
        // settle gives after three seconds.
        ComicUi.tap(editor, item);
        return l.settle(3000);
    }

    /** Taps the visible text (a button or a dialog's button over the activity), then settles. */
    static void tap(Launcher l, Activity a, String text) throws Exception {
        ComicUi.tap(a, text);
        l.settle(1500);
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void deliver(Launcher l, Activity caller, Activity done) throws Exception {
        Intent request;
        // Skips the caller's earlier for-result starts that target other screens until it reaches
        // the one for done, then replays done's result code and intent on the caller.
        do {
            request = shadowOf(caller).getNextStartedActivityForResult().intent;
        } while (!done.getComponentName().equals(request.getComponent()));
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        l.settle(3000);
    }

    /** Answers the image picker the screen just asked for with a picture from the device. */
    static void pick(Launcher l, Activity screen) throws Exception {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The uptime in the name gives each pick its own file in the cache folder. The 120x90 PNG,
        // filled with one colour, is returned as a file URI with RESULT_OK to the request taken
        // from the application's started activities.
        File file = new File(screen.getCacheDir(), "pick-" + SystemClock.uptimeMillis() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        l.settle(3000);
    }
}

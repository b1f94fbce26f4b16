/*
 * Drives the subtitle screens the way the comic editor opens them, with each test starting the app
 * through Launcher and opening AiComicSubtitleSettingActivity with the extras built here. One test
 * sets font, style, size and the on/off switch, then checks what saving writes into CommonSetting.
 * Another logs in, adds a project on the test server and follows proofreading and position: each
 * screen is opened from the settings row, edited, confirmed, and the settings screen is resumed so
 * its summary labels refresh. The last test shows that proofreading is refused while the project
 * has no video.
 */
package com.ixvavik.aiczmj.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aidraw.FontDataManager;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSubtitlePositionActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSubtitleProofreadActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSubtitleSettingActivity;
import com.ixvavik.aiczmj.utils.CommonConfig;
import com.ixvavik.aiczmj.utils.CommonSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Subtitle settings, proofreading and position, opened as the editor opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ComicSubtitleTest {

    /**
     * Map.of rejects null values, so callers pass an empty video URL for "no video" rather than
     * null. The ratio is always 9:16 here.
     */
    private static Map<String, String> extras(String scriptId, String videoUrl) {
        return Map.of("extra_script_id", scriptId, "extra_video_url", videoUrl, "extra_ratio_text", "9:16");
    }

    /**
     * The id must name a TextView; any other view makes the cast throw ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags the position indicator by dy pixels. */
    private static void drag(View indicator, float dy) {
        // All three events share one time stamp and x = 5. The finger goes down at y = 500 and the
        // move and up both land at 500 + dy, so the indicator sees a single jump. With dy = -5000
        // it ends far above any real position, which the test uses to push the value to its upper
        // bound.
        long t = SystemClock.uptimeMillis();
        indicator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 500, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 500 + dy, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 500 + dy, 0));
    }

    @Test
    public void settingsKeepTheChosenFontStyleSizeAndSwitch() throws Exception {
        // Launcher is built and started again in every test, so each test begins from a fresh app
        // state.
        Launcher launcher = new Launcher();
        launcher.startApp();
        Activity setting = launcher.open(AiComicSubtitleSettingActivity.class, extras("sub-settings", ""));
        RecyclerView fonts = setting.findViewById(R.id.rv_font);
        // The font list is expected to hold exactly three entries; getChildAt(1) below depends on
        // the second row being laid out.
        assertEquals(3, fonts.getAdapter().getItemCount());
        // Picking the second font starts its download. The settle of 2000 ms lets that finish,
        // after which the font code and a non-empty font file in the temp path are both in place.
        Launcher.click(fonts.getChildAt(1).findViewById(R.id.rl));
        launcher.settle(2000);
        assertEquals("10002", FontDataManager.getInstance().getFontCode());
        assertTrue(new File(CommonConfig.getTmpPath(), "衬线体.ttf").length() > 0);

        RecyclerView styles = setting.findViewById(R.id.rvTextStyle);
        assertEquals(3, styles.getAdapter().getItemCount());
        // The third text-style row is clicked. The saved stroke position of 2 asserted below is
        // what this click leaves in the settings.
        Launcher.click(styles.getChildAt(2));
        ((SeekBar) setting.findViewById(R.id.caption_size_sb)).setProgress(40);
        assertEquals("40", text(setting, R.id.caption_size_tv));
        // Turning the switch off hides the caption options block and is saved as getIsSrt() ==
        // false.
        Launcher.click(setting.findViewById(R.id.m_switch_iv));
        assertFalse(setting.findViewById(R.id.caption_ll).isShown());
        Launcher.click(setting.findViewById(R.id.tv_save));

        // Saving both finishes the screen and writes into the CommonSetting singleton, which is
        // read back here.
        assertTrue(setting.isFinishing());
        CommonSetting saved = CommonSetting.instance();
        assertFalse(saved.getIsSrt());
        assertEquals(40, saved.getSrtSize());
        assertEquals("00E0FF", saved.getSrtColor());
        assertEquals(2, saved.getStrokePosition());
        // The subtitle position stays 1 because this test never opens the position screen.
        assertEquals(1, saved.getSrtPosition());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void proofreadSubtitlesAndPositionKeepTheirDrafts() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        // The project is added for the same phone number that is logged in, so the settings screen
        // can load its storyboards.
        launcher.login("13900081501");
        Map<String, Object> project = TestBaseApplication.server().addProject("13900081501",
                "【场景：雨夜的车站】\n林夏：你终于回来了。\n陈默：我答应过你。", false);
        // The first storyboard's affirmVideo is the video URL. It is passed in so that
        // proofreading is allowed, unlike the empty URL of the last test.
        String video = (String) ((List<Map<String, Object>>) project.get("storyboards")).get(0).get("affirmVideo");
        Activity setting = launcher.open(AiComicSubtitleSettingActivity.class, extras((String) project.get("id"), video));
        // Before any proofreading the row shows the not-yet-proofread label.
        assertEquals("未校对", text(setting, R.id.tv_subtitle_proofread_value));

        Launcher.click(setting.findViewById(R.id.layout_subtitle_proofread));
        // settle returns the activity now in front, here the proofread screen.
        Activity proofread = launcher.settle(3000);
        RecyclerView lines = proofread.findViewById(R.id.rv_subtitle_proofread);
        // ComicUi.texts flattens each row into index, start time and line. The two dialogue lines
        // of the script become two subtitles three seconds apart, with the bracketed scene line
        // and the speaker prefixes left out.
        assertEquals(List.of("1", "00:00.000", "你终于回来了。", "2", "00:03.000", "我答应过你。"), ComicUi.texts(lines));
        EditText second = lines.getChildAt(1).findViewById(R.id.et_subtitle_text);
        second.setText(" ");
        Launcher.click(proofread.findViewById(R.id.tv_subtitle_proofread_confirm));
        assertEquals("第2条字幕不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(proofread.isFinishing());
        second.setText("我答应过。");
        Launcher.click(proofread.findViewById(R.id.tv_subtitle_proofread_confirm));
        assertTrue(proofread.isFinishing());
        // Resuming the settings screen reruns its refresh, so the label shows the count of
        // proofread lines (2).
        launcher.resume(setting);
        assertEquals("已校对 2 条", text(setting, R.id.tv_subtitle_proofread_value));
        Launcher.click(setting.findViewById(R.id.layout_subtitle_proofread));
        // Reopening proofreading shows the edited line, so the saved draft is loaded rather than
        // the lines being rebuilt from the script.
        Activity again = launcher.settle(2000);
        assertTrue(again instanceof AiComicSubtitleProofreadActivity);
        assertTrue(ComicUi.texts(again.findViewById(R.id.rv_subtitle_proofread)).contains("我答应过。"));
        again.finish();

        // Before any dragging the position row reads 25%.
        assertEquals("25%", text(setting, R.id.tv_subtitle_position_value));
        Launcher.click(setting.findViewById(R.id.layout_subtitle_position));
        Activity position = launcher.settle(2000);
        // Dragging 5000 px up overshoots the top, and the value is clamped to 100%.
        drag(position.findViewById(R.id.tv_subtitle_position_indicator), -5000);
        assertEquals("当前位置 100%", text(position, R.id.tv_subtitle_position_value));
        Launcher.click(position.findViewById(R.id.tv_subtitle_position_confirm));
        launcher.resume(setting);
        assertEquals("100%", text(setting, R.id.tv_subtitle_position_value));
        Launcher.click(setting.findViewById(R.id.layout_subtitle_position));
        // Reopening the position screen starts from the saved 100%, not from the 25% default.
        position = launcher.settle(2000);
        assertTrue(position instanceof AiComicSubtitlePositionActivity);
        assertEquals("当前位置 100%", text(position, R.id.tv_subtitle_position_value));
        // Dragging 5000 px down clamps at the other end, 0%.
        drag(position.findViewById(R.id.tv_subtitle_position_indicator), 5000);
        assertEquals("当前位置 0%", text(position, R.id.tv_subtitle_position_value));
    }

    @Test
    public void proofreadingWaitsForAVideo() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        // The empty video URL puts the project in the waiting-for-video state.
        Activity setting = launcher.open(AiComicSubtitleSettingActivity.class, extras("sub-novideo", ""));
        assertEquals("合成后可用", text(setting, R.id.tv_subtitle_proofread_value));
        Launcher.click(setting.findViewById(R.id.layout_subtitle_proofread));
        assertEquals("请先完成视频合成后再进行字幕校对", ShadowToast.getTextOfLatestToast());
        // No activity was started by the click, only the toast was shown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

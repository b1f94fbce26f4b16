package com.ixvavik.aiczmj.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSubtitleSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The shared helpers' parsing, through the screens that rely on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class HelpersTest {

    @Test
    public void subtitlePreviewTakesTheColourOfTheTappedStyle() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startApp();
        Activity screen = launcher.open(AiComicSubtitleSettingActivity.class, new HashMap<>());
        TextView preview = screen.findViewById(R.id.tvTextStyle);
        assertEquals(0xFFFFFFFF, preview.getCurrentTextColor());
        RecyclerView styles = screen.findViewById(R.id.rvTextStyle);
        Launcher.click(styles.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(0xFFFFD400, preview.getCurrentTextColor());
    }
}

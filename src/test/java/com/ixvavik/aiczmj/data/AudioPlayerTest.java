/*
 * Plays local files through Robolectric's ShadowMediaPlayer, with the main looper clock advanced
 * by hand. The first test plays an example through VoiceExampleAdapter and the shared aidraw
 * AudioPlayer until the file ends. The second checks the order of events that the audio package's
 * AudioPlayer reports to its listener, for a normal file and for one whose data source throws.
 */
package com.ixvavik.aiczmj.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.AudioPlayer;
import com.ixvavik.aiczmj.network.bean.ExampleBean;
import com.ixvavik.aiczmj.ui.adapter.VoiceExampleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Audio of local files: the voice example list through the shared player, and the listener player. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    /**
     * Writes a five-byte file and registers media info for its path with the given length in ms
     * and a 10 ms preparation delay, so prepare and completion happen on the looper clock.
     */
    private static String localFile(String name, int millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), new byte[]{'I', 'D', '3', 3, 0});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(millis, 10));
        return file.getAbsolutePath();
    }

    private static void run(int millis) {
        // Moves the main looper clock forward, running every callback due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void voiceExamplePlaysLocalFileUntilItEnds() throws Exception {
        ExampleBean example = new ExampleBean();
        example.content = "示例";
        example.exampleUrl = localFile("example.mp3", 1000);
        List<ExampleBean> list = new ArrayList<>();
        list.add(example);
        VoiceExampleAdapter adapter = new VoiceExampleAdapter(RuntimeEnvironment.getApplication());
        adapter.setExampleList(list);
        // The row view is built directly from the adapter, with no activity needed.
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

        Launcher.click(row.findViewById(R.id.m_play_iv));
        run(100);
        // After 100 ms the 10 ms preparation is done, playback has started, and the adapter marks
        // row 0 as playing.
        assertTrue(AudioPlayer.isPlaying());
        assertEquals(0, adapter.playingPosition);
        // 1500 ms more passes the 1000 ms length. Completion resets the playing row to -1 and
        // releases the shared player.
        run(1500);
        assertEquals(-1, adapter.playingPosition);
        assertTrue(AudioPlayer.isReleased());
    }

    @Test
    public void listenerPlayerReportsStartPreparedCompletionAndErrors() throws Exception {
        List<String> events = new ArrayList<>();
        com.ixvavik.aiczmj.audio.AudioPlayer player = new com.ixvavik.aiczmj.audio.AudioPlayer();
        player.setListener(new com.ixvavik.aiczmj.audio.AudioPlayer.Listener() {
            public void onPrepared() { events.add("prepared"); }
            public void onStart() { events.add("start"); }
            public void onStop() { events.add("stop"); }
            public void onCompletion2() { events.add("done"); }
        });
        player.play(localFile("bgm.mp3", 500));
        // Right after play the player is still loading, because preparation takes 10 ms of looper
        // time.
        assertTrue(player.isLoading());
        run(100);
        assertTrue(player.isPlaying());
        run(600);
        // start is reported before prepared. Completion of the 500 ms file then reports done,
        // followed by stop.
        assertEquals(List.of("start", "prepared", "done", "stop"), events);

        events.clear();
        String broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.mp3").getAbsolutePath();
        // The broken file is never written. addException makes setting its data source throw
        // IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new java.io.IOException("unreadable"));
        player.play(broken);
        assertFalse(player.isPlaying());
        // The failure leaves the player stopped and reports only stop.
        assertEquals(List.of("stop"), events);
    }
}

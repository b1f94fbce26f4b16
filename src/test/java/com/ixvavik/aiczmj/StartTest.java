package com.ixvavik.aiczmj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (see README): starts the manifest's launcher as on a new install, or, over the
 * running app, the activity named by -Dstart.activity with the string extras
 * -Dstart.extras=k=v,k2=v2; lets it settle, prints the
 * texts on screen and saves target/start/screen.png and screen.txt (or under -Dstart.out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartTest {
    @Test
    public void startsWhatTheManifestLaunches() throws Exception {
        String component = System.getProperty("start.activity", "");
        Map<String, String> extras = new LinkedHashMap<>();
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) extras.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        Launcher launcher = new Launcher();
        Activity top;
        if (component.isEmpty()) {
            top = launcher.start(null, extras);
        } else {
            // a named screen opens over the running app, after the consent and the launcher
            launcher.startApp();
            top = launcher.start(component, extras);
        }
        List<String> texts = Launcher.texts(top);

        File dir = new File(System.getProperty("start.out", "target/start"));
        Launcher.png(top, new File(dir, "screen.png"));
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println("screen: " + top.getClass().getName());
            for (String text : texts) out.println("  " + text);
        }
        System.out.println("screen: " + top.getClass().getName() + " " + texts);
        assertFalse("the launched screen shows no text", texts.isEmpty());
        if (component.isEmpty()) {
            // a new install opens on the consent, with its two answers
            assertTrue(texts.toString(), texts.contains("同意") && texts.contains("不同意"));
        }
    }
}

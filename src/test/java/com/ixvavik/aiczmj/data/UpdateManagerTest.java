/*
 * Checks the update offer end to end. A version code above the installed one, put into the
 * server's settings, makes the main screen offer the update with its description. Tapping update
 * downloads the package into app-private storage and starts an install intent through the app's
 * file provider. A version code equal to the installed one shows no offer.
 */
package com.ixvavik.aiczmj.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The version check on the main screen against the stand-in's settings, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    @After
    public void backToCurrentVersion() {
        // Puts the version code back to "0" and clears the description after every test, so a test
        // that starts the app later does not meet the 999 offer set below.
        TestBaseApplication.server().putSetting("newversioncode", "0");
        TestBaseApplication.server().putSetting("newversiondesc", "");
    }

    @Test
    public void newerVersionInSettingsIsOfferedDownloadedAndInstalled() throws Exception {
        TestBaseApplication.server().putSetting("newversioncode", "999");
        TestBaseApplication.server().putSetting("newversiondesc", "新增漫剧模板");
        Activity main = new Launcher().startApp();
        List<String> texts = Launcher.texts(main);
        assertTrue(texts.toString(), texts.contains("发现新版本"));
        assertTrue(texts.contains("新增漫剧模板"));

        Application app = RuntimeEnvironment.getApplication();
        // The granted permission and the created shared-storage folder let the download run as it
        // would on a phone, so the final check that no copy lands in shared storage has something
        // to compare against.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Environment.getExternalStorageDirectory().mkdirs(); // a phone's shared storage exists
        Dialog offer = ShadowDialog.getLatestDialog();
        Launcher.click(offer.findViewById(R.id.update));
        Intent[] install = new Intent[1];
        // A lambda can only capture effectively final locals, so the one-element array carries the
        // started intent out of the wait condition for the checks below.
        AnchorManagerTest.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.ixvavik.aiczmj.updatefileprovider", install[0].getData().getAuthority());
        // read() returns -1 only at end of stream, so a result of 0 or more shows the provider URI
        // opens a file holding at least one byte.
        assertTrue(app.getContentResolver().openInputStream(install[0].getData()).read() >= 0);
        // kept in the app's own files, where no other app can replace it before the install
        assertTrue(new File(app.getFilesDir(), "Download/tmp.apk").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/tmp.apk").exists());
    }

    @Test
    public void theInstalledVersionIsNotOffered() throws Exception {
        TestBaseApplication.server().putSetting("newversioncode", "1"); // the manifest's versionCode
        Activity main = new Launcher().startApp();
        assertFalse(Launcher.texts(main).contains("发现新版本"));
    }
}

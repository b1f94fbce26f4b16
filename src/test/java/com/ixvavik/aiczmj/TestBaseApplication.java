package com.ixvavik.aiczmj;

import com.ixvavik.aiczmj.aidraw.UserManager;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;

import server.BackendServer;

/**
 * The app as the tests and the start command run it (Robolectric picks "Test" + the manifest's
 * application class): the backend stand-in starts first, on this machine, and the one setting
 * aiczmj.server points the app at it.
 */
public class TestBaseApplication extends BaseApplication {
    private static BackendServer server;

    @Override
    public void onCreate() {
        server();
        // a phone has shared storage; Robolectric's device has none until it is given one
        ShadowEnvironment.setExternalStorageDirectory(getFilesDir().toPath().resolve("sdcard"));
        super.onCreate();
        // Robolectric keeps static state from test to test; a new process starts with the stored user
        UserManager.init();
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("aiczmj.server", server.getUrl());
        }
        return server;
    }
}

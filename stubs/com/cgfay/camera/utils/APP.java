// Stand-in for the camera library's APP: the Application base class that keeps the running application.
package com.cgfay.camera.utils;

import android.app.Application;

public class APP extends Application {
    private static APP instance;

    static APP current() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

// Stand-in for GSYVideoPlayer's IPlayerManager: one playback engine.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

public interface IPlayerManager {
    interface Callback {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);
    }

    void initVideoPlayer(Context context, String url, Callback callback);

    void showDisplay(Surface surface);

    void start();

    void pause();

    void release();
}

// Stand-in for GSYVideoPlayer's GSYMediaPlayerListener: what the manager tells the player view.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    /** Played to the end. */
    void onAutoCompletion();

    /** Playback was stopped and the player released. */
    void onCompletion();

    void onError(int what, int extra);

    void onVideoPause();

    void onVideoResume();

    void onVideoResume(boolean seek);

    void onBackFullscreen();
}

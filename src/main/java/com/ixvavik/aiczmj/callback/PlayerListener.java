/*
 * Player event listener. Every method is abstract, so implementers must handle all ten, including
 * volume changes and error codes with messages.
 */
package com.ixvavik.aiczmj.callback;

/**
 * 播放器监听接口
 */
public interface PlayerListener {
    void onReady();

    void onPlay();

    void onPause();

    void onResume();

    void onSeek();

    void onEnd();

    void onVolume(int volume);

    void onMute();

    void onShow();

    void onErrorCode(int code, String message);
}

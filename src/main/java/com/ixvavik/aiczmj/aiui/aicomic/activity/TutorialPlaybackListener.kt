/*
 * ExoPlayer listener for a tutorial view: any change in playing state, start or stop, hides the
 * view, and reaching STATE_ENDED also hides it and seeks the player back to position 0.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

/**
 * 新手教程播放监听：播放状态变化或播放结束时隐藏视图，结束时回到起点
 */
class TutorialPlaybackListener(
    private val view: View,
    private val player: ExoPlayer
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // 播放状态变化时一律隐藏
        view.visibility = View.GONE
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            view.visibility = View.GONE
            // 结束时回到起点
            player.seekTo(0)
        }
    }
}

/*
 * Wraps one shared MediaPlayer kept in static fields, so every caller controls the same single
 * playback. prepareAndPlay creates the player on first use or resets the existing one, sets the
 * source and listeners, and prepares it asynchronously. It never starts sound itself: start,
 * playFrom, seekTo or resume do that once preparation has finished. pause and resume keep the
 * paused flag in step with the player, and release drops the player so the next prepareAndPlay
 * builds a new one. Durations come from the file's metadata via currentPath, not from the player.
 */
package com.ixvavik.aiczmj.aidraw;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

/**
 * 音频播放器
 */
public class AudioPlayer {
    /**
     * Null until the first prepareAndPlay and again after release; most methods check for null
     * first, but playFrom and start do not.
     */
    private static MediaPlayer player;
    /**
     * Set only by pause and cleared only by resume; release and prepareAndPlay do not touch it, so
     * it can stay true after the player is replaced.
     */
    private static boolean paused;
    /**
     * Path from the last prepareAndPlay call, read by getCurrentDuration; it is kept after
     * release.
     */
    static String currentPath;

    /**
     * 正在播放
     */
    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * 已暂停
     */
    public static boolean isPaused() {
        return paused;
    }

    public static void seekTo(int time) {
        if (player != null) {
            player.seekTo(time);
            // Seeking also starts playback, so calling this while paused makes sound again but
            // leaves the paused flag set.
            player.start();
        }
    }

    /**
     * 设置音量百分比
     */
    public static void setVolumePercent(int volumePercent) {
        if (player != null) {
            // Maps 0..100 onto the 0.0..1.0 gain for both channels; for example, 40 gives 0.4.
            // Values outside that range are not clamped here.
            float volume = volumePercent / 100f;
            player.setVolume(volume, volume);
        }
    }

    public static void resume() {
        // Only acts after pause() has actually paused a playing player, so a prepared player that
        // was never started is left alone.
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public static float percentToSpeed(int percent) {
        // Clamps to 25..100, then maps linearly: 25 gives 0.5x, 50 gives 1.0x and 100 gives 2.0x
        // ((100-25)*0.02+0.5). An input of 10 is clamped up to 25 and gives 0.5x.
        percent = Math.max(25, Math.min(percent, 100));
        return  (percent - 25) * 0.02f + 0.5f;
    }

    public static int getPosition() {
        if (player == null) {
            return 0;
        }
        //读取当前时间
        return player.getCurrentPosition();
    }

    /**
     * 播放器已释放
     */
    public static boolean isReleased() {
        return player == null;
    }

    //释放播放器
    public static void release() {
        if (player != null) {
            player.release();
            // Nulling the field makes isReleased true and makes prepareAndPlay build a fresh
            // player with its error listener.
            player = null;
        }
    }

    public static void playFrom(int position) {
        // A position of 0 or below plays on from wherever the player currently is, without
        // seeking.
        if (position > 0) {
            player.seekTo(position);
        }
        player.start();
    }

    public static Long getAudioDuration(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return 0L;
        }
        // Returns the duration in milliseconds. A null or empty path, a source that can't be
        // opened, or missing metadata returns 0, because parseLong on a null string throws and
        // that exception is caught.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        long l = 0L;
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            // 获取持续时间信息
            String strExtractMetadata =mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            l = Long.parseLong(strExtractMetadata);
        } catch (Exception e) {
            // 读取失败时返回0
        } finally {
            //释放
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e2) {
                // A failure while releasing the retriever escapes as an unchecked exception,
                // unlike read failures, which give 0.
                throw new RuntimeException(e2);
            }
        }
        return l;
    }


    public static void start() {
        player.start();
    }

    public static int getCurrentDuration(){
        // Opens the file's metadata again on each call and returns 0 when no path has been set
        // yet.
        return (int) getAudioDuration(currentPath).longValue();
    }


    //设置播放速度
    @SuppressLint("ObsoleteSdkInt")
    public static void setSpeed2(int speed) {
        // 根据API级别处理播放速度
        if (player != null) {
            float speedFloat = AudioPlayer.percentToSpeed(speed);
            // PlaybackParams exist only from API 23, so on older systems the speed request is
            // silently ignored.
            if (Build.VERSION.SDK_INT >= 23) {
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(speedFloat));
            }
        }
    }
    //准备音频
    public static void prepareAndPlay(String path, MediaPlayer.OnPreparedListener onPreparedListener, MediaPlayer.OnCompletionListener onCompletionListener) {
        currentPath = path;
        if (player == null) {
            // 初始化播放器
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Returning false makes MediaPlayer go on to call the completion listener, so
                    // errors reach callers through onCompletion.
                    player.reset();
                    return false;
                }
            });
        } else {
            // Reset returns a reused player to the idle state, which setDataSource requires.
            player.reset();
        }
        // setDataSource and the calls around it can throw on a bad path or a wrong player state.
        // The catch below turns such failures into a completion callback instead of an exception.
        try {
            // 设置音频流类型
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置播放完成监听器
            player.setOnCompletionListener(onCompletionListener);
            // 设置音频文件路径
            player.setDataSource(path);
            // 准备播放
            player.prepareAsync();
            // 设置音量
            player.setVolume(1.0f, 1.0f);
            // 设置播放准备完成监听器
            player.setOnPreparedListener(onPreparedListener);
        } catch (Exception e) {
            Log.e("AudioPlayer", "prepareAndPlay failed: " + path, e);
            // Leaves the player idle so the next prepareAndPlay can reuse it.
            player.reset();
            // Same as the error listener: let the completion listener report the end.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    }


}

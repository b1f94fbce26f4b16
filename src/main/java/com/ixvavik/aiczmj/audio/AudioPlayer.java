/*
 * Plays one audio source at a time through a single MediaPlayer and reports its state to a
 * Listener. play resets the player or creates a new one, sets the source and prepares it
 * asynchronously; onPrepared then starts playback and applies the stored volume. The loading flag
 * is true from play until preparation, error, completion, pause, stop or release. Completion and
 * error release the player, so the next play creates a fresh one.
 */
package com.ixvavik.aiczmj.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Null after release or stop; play recreates it on demand.
     */
    private MediaPlayer player;

    /**
     * Stored so that a volume set before preparation is applied in onPrepared.
     */
    private float volume = 1.0f;

    private Listener listener;

    private boolean loading = false;

    private String dataSource;

    public AudioPlayer() {
        createPlayer();
    }

    /**
     * Registers this object for the prepared, completion and error callbacks on every new player.
     */
    private void createPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Swallows release errors and always clears loading and fires onStop, even when no player
     * exists.
     */
    public synchronized void release() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
            }
            player = null;
        }
        loading = false;
        if (listener != null) {
            listener.onStop();
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            try {
                player.setVolume(volume, volume);
            } catch (IllegalStateException e) {
            }
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * onStart fires right after prepareAsync returns, before onPrepared. If reset throws, the
     * player is released and recreated. An IOException or IllegalStateException clears loading and
     * fires onStop.
     */
    public void play(String dataSource) {
        this.dataSource = dataSource;
        loading = true;
        try {
            if (player == null) {
                createPlayer();
            } else {
                try {
                    player.reset();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // 如果重置失败，重新创建
                    player.release();
                    createPlayer();
                }
            }
            player.setDataSource(dataSource);
            player.prepareAsync();
            if (listener != null) {
                listener.onStart();
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            loading = false;
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public synchronized void pause() {
        if (player != null) {
            try {
                player.pause();
            } catch (IllegalStateException e) {
            }
        }
        loading = false;
        if (listener != null) {
            listener.onStop();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The listener receives onCompletion2 and then onStop from release.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        loading = false;
        if (listener != null) {
            listener.onCompletion2();
        }
        release();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion;
     * release still fires onStop.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        loading = false;
        release();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loading = false;
        // Guards against release or stop having cleared the player between prepareAsync and this
        // callback.
        if (player != null) {
            player.start();
            player.setVolume(volume, volume);
            if (listener != null) {
                listener.onPrepared();
            }
        }
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
            }
            player.release();
            player = null;
        }
        loading = false;
        if (listener != null) {
            listener.onStop();
        }
    }

    public interface Listener {
        void onPrepared();

        void onStart();

        void onStop();

        void onCompletion2();
    }

}

// Stand-in for GSYVideoPlayer's GSYVideoBaseManager: runs one engine and reports to the player view listening to it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

public class GSYVideoBaseManager implements IPlayerManager.Callback {
    private IPlayerManager playerManager;
    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;
    private Surface surface;

    protected void init() {
        playerManager = getPlayManager();
    }

    protected IPlayerManager getPlayManager() {
        return PlayerFactory.getPlayManager();
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    /**
     * This stub sets up the engine on the calling thread, whereas GSYVideoPlayer hands preparing
     * to its own background handler thread.
     */
    public void prepare(Context context, String url) {
        if (playerManager == null) {
            init();
        }
        playerManager.initVideoPlayer(context.getApplicationContext(), url, this);
        if (surface != null) {
            playerManager.showDisplay(surface);
        }
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (playerManager != null) {
            playerManager.showDisplay(surface);
        }
    }

    public void start() {
        if (playerManager != null) playerManager.start();
    }

    public void pause() {
        if (playerManager != null) playerManager.pause();
    }

    public void releaseMediaPlayer() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
        surface = null;
    }

    @Override
    public void onPrepared() {
        if (listener != null) listener.onPrepared();
    }

    @Override
    public void onCompletion() {
        if (listener != null) listener.onAutoCompletion();
    }

    @Override
    public void onError(int what, int extra) {
        if (listener != null) listener.onError(what, extra);
    }
}

// Stand-in for GSYVideoPlayer's Exo2PlayerManager: plays through the served ExoPlayer.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/**
 * Wraps one ExoPlayer: initVideoPlayer releases any earlier one, prepares a new one for the URL
 * and reports ready, end and errors to the callback; other calls do nothing without a player.
 */
public class Exo2PlayerManager implements IPlayerManager {
    private ExoPlayer player;

    @Override
    public void initVideoPlayer(Context context, String url, Callback callback) {
        release();
        player = new ExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    callback.onPrepared();
                } else if (state == Player.STATE_ENDED) {
                    callback.onCompletion();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                callback.onError(error.errorCode, 0);
            }
        });
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
    }

    @Override
    public void showDisplay(Surface surface) {
        if (player != null) player.setVideoSurface(surface);
    }

    @Override
    public void start() {
        if (player != null) player.play();
    }

    @Override
    public void pause() {
        if (player != null) player.pause();
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

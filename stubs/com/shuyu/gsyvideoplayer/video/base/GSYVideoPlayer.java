// Stand-in for GSYVideoPlayer's player view: takes a URL, plays it through GSYVideoManager into a TextureView,
// shows its state and play/pause, and goes window fullscreen inside the Activity.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class GSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener, TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static GSYVideoPlayer fullscreenPlayer;

    private TextView titleTextView;
    private TextView stateTextView;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private ImageView startButton;
    private Surface surface;
    private String url;
    private int currentState = CURRENT_STATE_NORMAL;

    private ViewGroup oldParent;
    private int oldIndex;
    private ViewGroup.LayoutParams oldParams;

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(v -> onBackFullscreen());
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        top.addView(backButton);
        top.addView(titleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        stateTextView = new TextView(context);
        stateTextView.setTextColor(Color.WHITE);
        addView(stateTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        startButton = new ImageView(context);
        startButton.setOnClickListener(v -> clickStart());
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setOnClickListener(v -> {
            if (fullscreenPlayer == this) onBackFullscreen(); else startWindowFullscreen(getContext(), true, true);
        });
        bottom.addView(startButton);
        bottom.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bottom.addView(fullscreenButton);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setState(CURRENT_STATE_NORMAL);
    }

    /** The stand-in streams the URL as it is; cacheWithPlay is not used. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Takes over the shared manager and starts loading the URL; it plays once prepared. */
    public void startPlayLogic() {
        if (url == null || url.isEmpty()) {
            setState(CURRENT_STATE_ERROR);
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setLastListener(manager.listener());
        manager.setListener(this);
        setState(CURRENT_STATE_PREPAREING);
        manager.prepare(getContext(), url);
        if (surface != null) {
            manager.setDisplay(surface);
        }
    }

    private void clickStart() {
        if (currentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else {
            startPlayLogic();
        }
    }

    /** Moves this player over the whole Activity content; back or onBackFullscreen puts it back. */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null || fullscreenPlayer == this || !(getParent() instanceof ViewGroup)) {
            return this;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        oldParent = (ViewGroup) getParent();
        oldIndex = oldParent.indexOfChild(this);
        oldParams = getLayoutParams();
        // This stub moves this same view into the content frame and returns it. GSYVideoPlayer
        // instead builds a new player for the full screen and returns that one, so callers there
        // get a different object.
        oldParent.removeView(this);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActionBar bar = activity.getActionBar();
        if (actionBar && bar != null) {
            bar.hide();
        }
        fullscreenPlayer = this;
        return this;
    }

    /** The player now in window fullscreen, if any. */
    public static GSYVideoPlayer fullscreenPlayer() {
        return fullscreenPlayer;
    }

    private void setState(int state) {
        currentState = state;
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        String text;
        switch (state) {
            case CURRENT_STATE_PREPAREING:
                text = "加载中...";
                break;
            case CURRENT_STATE_PAUSE:
                text = "已暂停";
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                text = "播放完成";
                break;
            case CURRENT_STATE_ERROR:
                text = "播放出错";
                break;
            default:
                text = "";
                break;
        }
        stateTextView.setText(text);
    }

    private boolean isCurrentPlayer() {
        return GSYVideoManager.instance().listener() == this;
    }

    @Override
    public void onPrepared() {
        if (currentState == CURRENT_STATE_PREPAREING) {
            GSYVideoManager.instance().start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onAutoCompletion() {
        setState(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public void onCompletion() {
        setState(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onError(int what, int extra) {
        setState(CURRENT_STATE_ERROR);
    }

    @Override
    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING && isCurrentPlayer()) {
            GSYVideoManager.instance().pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    @Override
    public void onVideoResume(boolean seek) {
        // The seek flag is ignored in this stub, so playback resumes wherever the engine paused.
        // GSYVideoPlayer seeks back to its saved position when seek is true.
        if (currentState == CURRENT_STATE_PAUSE && isCurrentPlayer()) {
            GSYVideoManager.instance().start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onBackFullscreen() {
        if (fullscreenPlayer != this) {
            return;
        }
        fullscreenPlayer = null;
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (activity.getActionBar() != null) {
                activity.getActionBar().show();
            }
        }
        ((ViewGroup) getParent()).removeView(this);
        oldParent.addView(this, Math.min(oldIndex, oldParent.getChildCount()), oldParams);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (isCurrentPlayer()) {
            GSYVideoManager.instance().setDisplay(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (isCurrentPlayer()) {
            GSYVideoManager.instance().setDisplay(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

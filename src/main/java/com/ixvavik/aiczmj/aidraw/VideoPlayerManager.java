/*
 * Keeps a registry of video managers keyed by tag, each playing through an IjkPlayerManager.
 * Static methods walk the registry to pause, resume or release every player, and each per-key call
 * reaches the player's current listener. getManager creates and registers a manager on first use
 * of a tag. The back-press and fullscreen checks look for a view with FULL_ID under the activity's
 * content view.
 */
package com.ixvavik.aiczmj.aidraw;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixvavik.aiczmj.R;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VideoPlayerManager extends GSYVideoBaseManager {
    public static String TAG = "GSYVideoManager";


    public static final int SMALL_ID = R.id.custom_small_id;

    public static final int FULL_ID = R.id.custom_full_id;

    /**
     * Maps each tag to its manager. Only getManager and getManagers lock the class, and the other
     * static methods read the map without locking.
     */
    private static Map<String, VideoPlayerManager> managers = new HashMap<>();


    public VideoPlayerManager() {
        init();
    }

    @Override
    protected IPlayerManager getPlayManager() {
        // Every manager in the registry plays through an Ijk-based player manager.
        return new IjkPlayerManager();
    }

    /**
     * 暂停视频
     */
    public static void pauseAll() {
        // pauseVideo looks the manager up again by key, which returns this same entry's manager,
        // so each registered player's listener gets onVideoPause.
        if (managers.size() > 0) {
            Set<Map.Entry<String, VideoPlayerManager>> entrySet = managers.entrySet();
            for (Map.Entry<String, VideoPlayerManager> entry : entrySet) {
                entry.getValue().pauseVideo(entry.getKey());
            }
        }
    }

    /**
     * 继续播放
     */
    public static void resumeAll() {
        if (managers.size() > 0) {
            Set<Map.Entry<String, VideoPlayerManager>> entrySet = managers.entrySet();
            for (Map.Entry<String, VideoPlayerManager> entry : entrySet) {
                entry.getValue().resumeVideo(entry.getKey());
            }
        }
    }

    /***
     * 单例管理器
     */
    public static synchronized VideoPlayerManager getManager(String tag) {
        // A null or empty tag throws IllegalStateException. Calling getManager("list") twice
        // creates one manager on the first call and returns that same one on the second.
        if (!TextUtils.isEmpty(tag)) {
            VideoPlayerManager manager = managers.get(tag);
            if (manager == null) {
                manager = new VideoPlayerManager();
                managers.put(tag, manager);
            }
            return manager;
        } else {
            throw new IllegalStateException("key not be empty");
        }
    }

    /**
     * 在全屏下按了返回键时处理退出全屏
     *
     * @param context context
     * @return 是否处理了返回事件
     */
    public static boolean handleBackPress(Context context, String key) {
        // Holds the return value, which is true only when a fullscreen view (FULL_ID) is found in
        // the content view.
        boolean volume = false;
        ViewGroup vp = (CommonUtil.scanForActivity(context)).findViewById(android.R.id.content);
        View oldF = vp.findViewById(FULL_ID);
        if (oldF != null) {
            volume = true;
            //隐藏导航键并通知退出全屏
            CommonUtil.hideNavKey(context);
            // getManager registers a new manager if key is unknown, so this call can add an entry.
            // That entry has no listener, so nothing is notified.
            if (getManager(key).lastListener() != null) {
                getManager(key).lastListener().onBackFullscreen();
            }
        }
        return volume;
    }

    /**
     * 继续播放，带标志位
     */
    public static void resumeAllWithFlag(boolean hadFocus) {
        if (managers.size() > 0) {
            Set<Map.Entry<String, VideoPlayerManager>> entrySet = managers.entrySet();
            for (Map.Entry<String, VideoPlayerManager> entry : entrySet) {
                entry.getValue().resumeVideoWithFlag(entry.getKey(), hadFocus);
            }
        }
    }

    /**
     * 移除单例管理器
     */
    public static void removeManager(String key) {
        // Only drops the map entry. The player is not released here, so call releaseManager first
        // when the player should be freed.
        managers.remove(key);
    }


    /**
     * 释放所有的控制器，这包括对应的播放器
     */
    public static void releaseAll() {
        // releaseManager calls getManager only with keys already in the map, so no entry is added
        // during the loop. The map is cleared after the loop, because removing entries inside it
        // would throw ConcurrentModificationException.
        if (managers.size() > 0) {
            Set<Map.Entry<String, VideoPlayerManager>> entrySet = managers.entrySet();
            for (Map.Entry<String, VideoPlayerManager> entry : entrySet) {
                releaseManager(entry.getKey());
            }
        }
        managers.clear();
    }


    public static boolean isFullscreen(Activity activity) {
        ViewGroup vp = (CommonUtil.scanForActivity(activity)).findViewById(android.R.id.content);
        final View full = vp.findViewById(FULL_ID);
        final GSYVideoPlayer gsyVideoPlayer;
        if (full != null) {
            gsyVideoPlayer = (GSYVideoPlayer) full;
            // Any view found with FULL_ID makes this true, since a cast non-null reference is
            // never null. A view that is not a GSYVideoPlayer makes the cast throw
            // ClassCastException.
            return gsyVideoPlayer != null;
        }
        return false;
    }

    /**
     * 获取所有管理器
     */
    public static synchronized Map<String, VideoPlayerManager> getManagers() {
        // Returns the live map itself, so changes made through it alter the registry.
        return managers;
    }

    /***
     * 通知播放完成并释放播放器
     */
    public static void releaseManager(String key) {
        // The listener is told about completion before the media player is released. A key not yet
        // registered gets a new manager first.
        if (getManager(key).listener() != null) {
            getManager(key).listener().onCompletion();
        }
        getManager(key).releaseMediaPlayer();
    }

    /**
     * 暂停播放
     */
    public void pauseVideo(String key) {
        // Acts on the manager registered under key, not necessarily on this instance, and a new
        // key creates one.
        if (getManager(key).listener() != null) {
            getManager(key).listener().onVideoPause();
        }
    }

    /**
     * 恢复播放
     */
    public void resumeVideo(String key) {
        // Like pauseVideo, it reaches the listener of the manager registered for key and may
        // register a new manager.
        if (getManager(key).listener() != null) {
            getManager(key).listener().onVideoResume();
        }

    }

    /**
     * 恢复播放，带标志位
     */
    public void resumeVideoWithFlag(String key, boolean hadFocus) {
        // hadFocus is passed unchanged to the listener's onVideoResume for the manager under key.
        if (getManager(key).listener() != null) {
            getManager(key).listener().onVideoResume(hadFocus);
        }
    }
}

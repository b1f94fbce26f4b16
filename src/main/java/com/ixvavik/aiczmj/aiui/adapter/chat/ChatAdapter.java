/*
 * Drives a chat RecyclerView in which each StreamInfo2 item is rendered by its role: a user
 * bubble, an assistant answer with an optional collapsible thinking block and a favorite/copy
 * menu, an error line, or a thinking animation. Streaming uses one slot at a time. The
 * synchronized appendThinkingContent and appendContent move streamingPosition and the phase flags,
 * write text into the item, and post view updates to the RecyclerView; stopStreamAt ends the slot
 * and posts finishThinking. AssistantViewHolder.onBindView reads the same flags, so a rebind
 * reproduces the live state. Favorite message IDs are kept in a set that is persisted as JSON
 * through SPUtils.
 */
package com.ixvavik.aiczmj.aiui.adapter.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.aidraw.ClipboardHelper;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.ui.adapter.rv.GenericAdapter;
import com.ixvavik.aiczmj.ui.adapter.rv.BaseDataAdapter;
import com.ixvavik.aiczmj.callback.StreamListener;
import com.ixvavik.aiczmj.network.bean.StreamInfo2;
import com.ixvavik.aiczmj.contract.ChatApi;
import com.ixvavik.aiczmj.contract.DataProvider;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.baseutils.image.ImageLoader;
import com.ixvavik.aiczmj.utils.SPUtils;
import logging.core.util.AppLogger;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

// 聊天适配器——管理流式输出、思考中区块、收藏、复制、消息渲染
public class ChatAdapter extends BaseDataAdapter<StreamInfo2> implements DataProvider, ChatApi {
    public static final long FLUSH_INTERVAL_MS = 20;

    /**
     * Preference key under which the favorite ID set is stored as a JSON array string.
     */
    private static final String FAVORITE_SET_KEY = "CHAT_FAVORITE_SET";

    // 当前正在流式输出/思考的消息位置（-1表示无）
    private volatile int streamingPosition = -1;
    /**
     * True while answer text is arriving at streamingPosition; set on every appendContent fragment
     * and cleared by stopStreamAt and resetStreamState.
     */
    private volatile boolean contentStreaming = false;
    /**
     * Only stored and exposed here; stopStreamAt and resetStreamState switch it off.
     */
    private volatile boolean autoScrolling = false;
    /**
     * Set from outside through setThinkingActive; cleared whenever a new stream position starts
     * and when the stream stops.
     */
    private volatile boolean thinkingActive = false;
    // 思考区块是否还在流式输出中（区别于 thinkingActive）
    private volatile boolean thinkingStreaming = false;

    /**
     * Accumulated answer text for streamingPosition, emptied whenever the stream moves to another
     * row or stops; appenders write it under the adapter lock and refreshStreamView copies it
     * under the same lock.
     */
    private StringBuilder streamBuffer = new StringBuilder();

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    /**
     * Receives onStreamReady(item, newState) after a favorite toggle; may be null.
     */
    private StreamListener favoriteListener;

    // 本地收藏的消息 ID 集合
    private Set<String> favoriteIds = new HashSet<>();

    /**
     * View types chosen in getItemViewType from the item's role string.
     */
    private static final int VIEW_TYPE_ASSISTANT = 0;
    private static final int VIEW_TYPE_USER = 1;
    private static final int VIEW_TYPE_OTHER = 2;
    private static final int VIEW_TYPE_ERROR = 3;

    public ChatAdapter(@NonNull Context context) {
        super(context);
        // Favorites are read before any binding, so icons show the stored state on first display.
        loadFavorites();
    }

    @Override
    public int getItemViewType(int position) {
        // Roles are compared exactly and case-sensitively; a null or unknown role falls through to
        // VIEW_TYPE_OTHER, which ThinkingViewHolder renders.
        StreamInfo2 item = getItem(position);
        if ("user".equals(item.getRole())) {
            return VIEW_TYPE_USER;
        } else if ("assistant".equals(item.getRole())) {
            return VIEW_TYPE_ASSISTANT;
        } else if ("error".equals(item.getRole())) {
            return VIEW_TYPE_ERROR;
        }
        return VIEW_TYPE_OTHER;
    }

    public void setThinkingActive(boolean thinkingActive) {
        this.thinkingActive = thinkingActive;
    }

    @Override
    public void onReset() {
        // Runs the interface's default reset first, then drops the local stream slot and buffer.
        DataProvider.super.onReset();
        resetStreamState();
    }

    @NonNull
    @Override
    public GenericAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ASSISTANT) {
            return new AssistantViewHolder();
        } else if (viewType == VIEW_TYPE_USER) {
            return new UserViewHolder();
        } else if (viewType == VIEW_TYPE_ERROR) {
            return new ErrorViewHolder();
        }
        // VIEW_TYPE_OTHER and any unexpected type get the thinking animation holder.
        return new ThinkingViewHolder();
    }

    /**
     * ThinkingViewHolder：其他角色的消息，显示思考动画。
     */
    private final class ThinkingViewHolder extends GenericAdapter<GenericAdapter<?>.ItemViewHolder>.ItemViewHolder {
        private final ImageView thinkingIv;
        private AnimationDrawable animation;

        private ThinkingViewHolder() {
            super(R.layout.item_chat_thinking);
            thinkingIv = (ImageView) findViewById(R.id.thinking_iv);
            animation = (AnimationDrawable) thinkingIv.getDrawable();
        }

        @Override
        public void onBindView(int position) {
            // Posting defers the start until binding has returned and the view's message queue
            // runs.
            thinkingIv.post(() -> startAnimation());
        }

        private void startAnimation() {
            // Reads the background drawable, replacing the one fetched in the constructor.
            animation = (AnimationDrawable) thinkingIv.getBackground();
            if (animation != null) {
                // Stopping and rewinding to frame 0 makes a recycled holder replay the animation
                // from its start instead of resuming mid-cycle.
                animation.stop();
                animation.selectDrawable(0);
                animation.start();
            }
        }
    }

    private final class UserViewHolder extends GenericAdapter<GenericAdapter<?>.ItemViewHolder>.ItemViewHolder {
        private final TextView contentTv;
        private final ImageView headIv;

        private UserViewHolder() {
            super(R.layout.item_chat_right);
            contentTv = (TextView) findViewById(R.id.content_tv);
            headIv = (ImageView) findViewById(R.id.head_iv);
        }

        @Override
        public void onBindView(int position) {
            StreamInfo2 item = getItem(position);
            String contentText = (item.getContent() != null) ? item.getContent() : "";
            contentTv.setText(contentText);

            String headUrl = UserManager.getInstance().avatarUrl;
            // The literal string "null" is treated like a missing avatar, so it falls back to the
            // default head image.
            if ((headUrl != null) && (!headUrl.isEmpty()) && (!headUrl.equals("null"))) {
                ImageLoader.with(BaseApplication.getInstance())
                        .transform("circle")
                        .load(UserManager.getInstance().avatarUrl)
                        .into(headIv);
            } else {
                headIv.setImageResource(R.mipmap.icon_mine_head_default);
            }
        }
    }

    private final class AssistantViewHolder extends GenericAdapter<GenericAdapter<?>.ItemViewHolder>.ItemViewHolder {
        private final TextView contentTv;
        private final LinearLayout thinkingLayout;
        private final TextView thinkingStateTv;
        private final TextView thinkingTv;
        private final View thinkingDivider;
        private final ImageView thinkingExpandIv;
        /**
         * Expansion state lives on the holder rather than on the item, and it starts expanded.
         */
        private boolean thinkingExpanded = true;

        private final RelativeLayout menuLayout;
        private final ImageView favoriteIv;
        private final ImageView copyIv;

        private AssistantViewHolder() {
            super(R.layout.item_chat_left);
            contentTv = (TextView) findViewById(R.id.content_tv);
            thinkingLayout = (LinearLayout) findViewById(R.id.thinking_ll);
            thinkingStateTv = (TextView) findViewById(R.id.thinking_state_tv);
            thinkingTv = (TextView) findViewById(R.id.thinking_tv);
            thinkingDivider = findViewById(R.id.thinking_divider);
            thinkingExpandIv = (ImageView) findViewById(R.id.thinking_expand);
            menuLayout = (RelativeLayout) findViewById(R.id.menu_ll);
            favoriteIv = (ImageView) findViewById(R.id.favorite_iv);
            copyIv = (ImageView) findViewById(R.id.copy_iv);
        }

        @Override
        public void onBindView(int position) {
            StreamInfo2 item = getItem(position);
            // 设置回答文本
            String contentText = (item.getContent() != null) ? item.getContent() : "";
            if (item.getContent() != null) {
                setTextOrEmpty(contentText, contentTv);
            } else {
                contentTv.setText("");
            }

            String thinkingText = (item.getThinkingContent() != null) ? item.getThinkingContent() : "";
            // 如果有思考内容，显示思考块样式
            if (item.getThinkingContent() != null && !item.getThinkingContent().isEmpty()) {
                thinkingTv.setText(thinkingText);
                thinkingLayout.setVisibility(View.VISIBLE);
                // While this row is still receiving thinking text, the answer and the expand
                // controls stay hidden; once content streams or the stream is gone, the block
                // reads as complete. The two later branches set the same state.
                if (thinkingStreaming && streamingPosition == position) {
                    thinkingStateTv.setText("深度思考中...");
                    thinkingDivider.setVisibility(View.GONE);
                    thinkingExpandIv.setVisibility(View.GONE);
                    contentTv.setVisibility(View.GONE);
                } else if (contentStreaming && streamingPosition == position) {
                    thinkingStateTv.setText("思考完成");
                    thinkingDivider.setVisibility(View.VISIBLE);
                    thinkingExpandIv.setVisibility(View.VISIBLE);
                    contentTv.setVisibility(View.VISIBLE);
                } else {
                    thinkingStateTv.setText("思考完成");
                    thinkingDivider.setVisibility(View.VISIBLE);
                    thinkingExpandIv.setVisibility(View.VISIBLE);
                    contentTv.setVisibility(View.VISIBLE);
                }

                // The listener is reattached on every bind; a toggle hides or shows only the
                // thinking text, swaps the arrow icon and then reports the click for tracking.
                thinkingExpandIv.setOnClickListener(v -> {
                    thinkingExpanded = !thinkingExpanded;
                    thinkingTv.setVisibility(thinkingExpanded ? View.VISIBLE : View.GONE);
                    thinkingExpandIv.setImageResource(
                            thinkingExpanded ? R.mipmap.icon_thinking_expand_less : R.mipmap.icon_thinking_expand_more);
                    GravityEngineAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                thinkingLayout.setVisibility(View.GONE);
                thinkingDivider.setVisibility(View.GONE);
                thinkingExpandIv.setVisibility(View.GONE);
                contentTv.setVisibility(View.VISIBLE);
            }

            // The menu counts as busy only when this exact row holds the stream slot and either
            // phase is still active.
            boolean isStreamingThis = (contentStreaming || thinkingStreaming)
                    && streamingPosition == position;

            // 管理菜单显隐（带渐变+向上伸展动画）
            if (menuLayout.getScaleY() == 0 && menuLayout.getVisibility() == View.GONE) {
                menuLayout.setAlpha(0f);
            }
            // Example: row 4 streams while its menu is visible, so the menu fades and shrinks over
            // 150 ms and then goes GONE with alpha back at 1 and scaleY at 0; after streaming
            // ends, a rebind of row 4 takes the else branch and grows it back to scaleY 1.
            if (isStreamingThis && menuLayout.getVisibility() == View.VISIBLE) {
                // 流式输出/思考中 → 播放反向动画后隐藏
                menuLayout.animate()
                        .alpha(0f)
                        .scaleY(0f)
                        .setDuration(150)
                        .withEndAction(() -> {
                            menuLayout.setVisibility(View.GONE);
                            menuLayout.setAlpha(1f);
                            menuLayout.setScaleY(0f);
                        });
            } else if (!isStreamingThis && menuLayout.getVisibility() != View.VISIBLE) {
                // 停止输出/思考完成 → 播放正向动画后显示
                menuLayout.setVisibility(View.VISIBLE);
                menuLayout.animate()
                        .alpha(1f)
                        .scaleY(1f)
                        .setDuration(150);
            }

            // 恢复收藏状态
            updateFavoriteIcon(item);

            // 收藏点击
            favoriteIv.setOnClickListener(v -> {
                // The listeners capture the item bound at this moment, so a click acts on that
                // message.
                onFavoriteClick(item, v);
            });

            // 复制点击
            copyIv.setOnClickListener(v -> {
                onCopyClick(item, v);
            });
        }

        private void updateFavoriteIcon(StreamInfo2 item) {
            // The icon is set only when the item has a message ID, because favorites are keyed by
            // it.
            if (item.getMessageId() != null) {
                boolean isFav = isFavorite(item.getMessageId());
                favoriteIv.setImageResource(isFav ? R.mipmap.icon_favorite_selected : R.mipmap.icon_favorite_unselected);
            }
        }

        private void onFavoriteClick(StreamInfo2 item, View v) {
            toggleFavorite(item);
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Flips membership, persists it through setFavorite, redraws the icon and reports the new
         * state; for example, an ID not yet in the set becomes a favorite and the listener
         * receives true.
         */
        private void toggleFavorite(StreamInfo2 item) {
            // Without an ID there is nothing to key the favorite on, so the click does nothing.
            if (item.getMessageId() == null) return;
            boolean isFav = isFavorite(item.getMessageId());
            setFavorite(item.getMessageId(), !isFav);
            updateFavoriteIcon(item);
            if (favoriteListener != null) {
                favoriteListener.onStreamReady(item, !isFav);
            }
        }

        private void onCopyClick(StreamInfo2 item, View v) {
            // Copies only the answer text, not the thinking text.
            ClipboardHelper.getInstance().tryCopy(ChatAdapter.this.getContext(), item.getContent());
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private final class ErrorViewHolder extends GenericAdapter<GenericAdapter<?>.ItemViewHolder>.ItemViewHolder {
        private final TextView contentTv;

        private ErrorViewHolder() {
            super(R.layout.item_chat_error);
            contentTv = (TextView) findViewById(R.id.content_tv);
        }

        @Override
        public void onBindView(int position) {
            StreamInfo2 item = getItem(position);
            String text = (item.getContent() != null) ? item.getContent() : "";
            contentTv.setText(text);
            // Error rows always use one fixed text color.
            contentTv.setTextColor(Color.parseColor("#FF5722"));
        }
    }

    /**
     * Entry point for thinking fragments; out-of-range positions and non-assistant rows are
     * ignored.
     */
    public synchronized void appendThinkingContent(String fragment, int position) {
        if (position >= 0 && position < getItemCount()) {
            StreamInfo2 item = getItem(position);
            if ("assistant".equals(item.getRole())) {
                // The first thinking fragment for a new row claims the stream slot, empties the
                // answer buffer and enters the thinking phase.
                if (streamingPosition != position) {
                    streamingPosition = position;
                    streamBuffer.setLength(0);
                    thinkingStreaming = true;
                    contentStreaming = false;
                    thinkingActive = false;
                    onDataChanged();
                }
                String currentThinking = item.getThinkingContent() != null ? item.getThinkingContent() : "";
                // Thinking text grows on the item itself: "Let" followed by " me" gives "Let me".
                // A null starting value counts as empty.
                String newThinking = currentThinking + fragment;
                item.setThinkingContent(newThinking);
                // The view update is posted so that it runs through the RecyclerView's queue; each
                // fragment posts its own update.
                getRecyclerView().post(() -> showThinkingText(position, item));
            }
        }
    }

    /**
     * Writes the live thinking state straight into the visible holder, which avoids a full rebind
     * for every fragment.
     */
    private void showThinkingText(int position, StreamInfo2 item) {
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof AssistantViewHolder) {
            AssistantViewHolder assistantViewHolder = ((AssistantViewHolder) viewHolder);
            assistantViewHolder.thinkingTv.setText(item.getThinkingContent());
            assistantViewHolder.thinkingTv.setVisibility(View.VISIBLE);
            assistantViewHolder.thinkingLayout.setVisibility(View.VISIBLE);
            assistantViewHolder.thinkingStateTv.setText("深度思考中...");
            assistantViewHolder.thinkingDivider.setVisibility(View.GONE);
            assistantViewHolder.thinkingExpandIv.setVisibility(View.GONE);
            assistantViewHolder.contentTv.setVisibility(View.GONE);
        } else {
            // If the row is off-screen or not laid out, a later rebind reads thinkingStreaming and
            // streamingPosition and shows the same state.
            notifyItemChanged(position);
        }
    }

    /**
     * 思考结束，切换到回答状态
     */
    private void finishThinking(int position) {
        // Runs from the posted queue after stopStreamAt has already cleared the flags, so a rebind
        // here also shows the finished state.
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof AssistantViewHolder) {
            AssistantViewHolder assistantViewHolder = ((AssistantViewHolder) viewHolder);
            StreamInfo2 item = getItem(position);

            String contentText = (item.getContent() != null) ? item.getContent() : "";
            if (item.getContent() != null) {
                setTextOrEmpty(contentText, assistantViewHolder.contentTv);
            } else {
                assistantViewHolder.contentTv.setText("");
            }

            String thinkingText = (item.getThinkingContent() != null) ? item.getThinkingContent() : "";
            if (item.getThinkingContent() != null && !item.getThinkingContent().isEmpty()) {
                assistantViewHolder.thinkingTv.setText(thinkingText);
                assistantViewHolder.thinkingLayout.setVisibility(View.VISIBLE);
                assistantViewHolder.thinkingStateTv.setText("思考完成");
                assistantViewHolder.thinkingDivider.setVisibility(View.VISIBLE);
                assistantViewHolder.thinkingExpandIv.setVisibility(View.VISIBLE);
                assistantViewHolder.contentTv.setVisibility(View.VISIBLE);
            }
            // Shows the menu if the hide animation or an earlier bind left it hidden, growing it
            // in over 150 ms.
            if (assistantViewHolder.menuLayout.getVisibility() != View.VISIBLE) {
                assistantViewHolder.menuLayout.setVisibility(View.VISIBLE);
                assistantViewHolder.menuLayout.animate()
                        .alpha(1f)
                        .scaleY(1f)
                        .setDuration(150)
                        .start();
            }
        } else {
            notifyItemChanged(position);
        }
        // Runs whether or not the holder was found, then asks the list to scroll to the bottom.
        onDataChanged();
        notifyScrollBottom();
    }

    public boolean isThinkingActive() {
        return thinkingActive;
    }

    /**
     * Empty hook called when a stream starts, when it finishes and when an error row is added;
     * subclasses can override it.
     */
    public void onDataChanged() {
    }

    /**
     * Entry point for answer fragments, with the same guards as appendThinkingContent.
     */
    public synchronized void appendContent(String fragment, int position) {
        if (position >= 0 && position < getItemCount()) {
            StreamInfo2 item = getItem(position);
            if ("assistant".equals(item.getRole())) {
                // A new row empties the buffer. A row that just streamed thinking keeps its slot,
                // and its buffer is still empty from when that slot was claimed.
                if (streamingPosition != position) {
                    streamingPosition = position;
                    streamBuffer.setLength(0);
                    thinkingActive = false;
                    onDataChanged();
                }

                // Every fragment marks the answer phase, which ends the thinking phase for this
                // row.
                contentStreaming = true;
                thinkingStreaming = false;
                streamBuffer.append(fragment);
                // Item content is the whole buffer: "Hel" followed by "lo" gives "Hello". Any
                // content the item had before the stream began is overwritten.
                getItem(position).setContent(streamBuffer.toString());
                scheduleRefresh(position);
            }
        }
    }

    /**
     * Posts a refresh only for the current stream slot.
     */
    private void scheduleRefresh(int position) {
        int current = streamingPosition;
        if (position != current) {
            return;
        }

        // One refresh is posted per fragment; each reads the buffer when it runs, so an early
        // refresh may already show text from later fragments.
        getRecyclerView().post(() -> {
            refreshStreamView(position);
        });
    }

    /**
     * Updates the visible holder in place; for an off-screen row nothing happens here, and the
     * content already stored on the item appears at its next bind.
     */
    private void refreshStreamView(int position) {
        RecyclerView.ViewHolder viewHolder =
                getRecyclerView().findViewHolderForAdapterPosition(position);

        if (viewHolder instanceof AssistantViewHolder) {
            AssistantViewHolder assistantViewHolder = ((AssistantViewHolder) viewHolder);
            TextView tv = assistantViewHolder.contentTv;
            String content;
            // The synchronized appenders may be extending the buffer at the same time, so it is
            // copied under the same lock.
            synchronized (this) {
                content = streamBuffer.toString();
            }
            setTextOrEmpty(content, tv);
            // The first answer text switches a visible thinking block to its finished look.
            if (assistantViewHolder.thinkingLayout.getVisibility() == View.VISIBLE) {
                assistantViewHolder.thinkingStateTv.setText("思考完成");
                assistantViewHolder.thinkingDivider.setVisibility(View.VISIBLE);
                assistantViewHolder.thinkingExpandIv.setVisibility(View.VISIBLE);
                assistantViewHolder.contentTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 添加一条错误消息。
     */
    public void addErrorMessage(String error) {
        StreamInfo2 errorInfo = new StreamInfo2();
        errorInfo.setRole("error");
        errorInfo.setContent(error);
        // A timestamp-based ID gives the error row its own key.
        errorInfo.setMessageId("error_" + System.currentTimeMillis());
        getData().add(errorInfo);
        // The item is appended to the end of the backing list, so the insert is announced at the
        // last index.
        notifyItemInserted(getItemCount() - 1);
        notifyScrollBottom();
        onDataChanged();
    }

    /**
     * 通知强制滚动到底部
     */
    private void notifyScrollBottom() {
        // Scrolling is requested through RxBus under the "refresh" tag; whichever subscriber
        // listens on that tag performs it.
        com.hwangjr.rxbus.RxBus.get().post(
                "refresh",
                new EditorState("SCROLL_BOTTOM"));
    }

    /**
     * Returns to idle: no stream slot, the content, scroll and thinking-active flags off, and the
     * buffer emptied.
     */
    public void resetStreamState() {
        streamingPosition = -1;
        contentStreaming = false;
        autoScrolling = false;
        thinkingActive = false;
        streamBuffer.setLength(0);
    }

    public void setAutoScroll(boolean autoScrolling) {
        this.autoScrolling = autoScrolling;
    }

    public boolean isContentStreaming() {
        return contentStreaming;
    }

    /**
     * Does nothing when no row is streaming.
     */
    public void stopCurrentStream() {
        if (streamingPosition >= 0) {
            stopStreamAt(streamingPosition);
        }
    }

    /**
     * Acts only when the given position is the current stream row and an assistant row; other
     * positions are ignored.
     */
    public synchronized void stopStreamAt(int position) {
        if (position >= 0 && position < getItemCount()) {
            StreamInfo2 item = getItem(position);
            if ("assistant".equals(item.getRole())) {
                if (streamingPosition == position) {
                    contentStreaming = false;
                    thinkingStreaming = false;
                    autoScrolling = false;
                    thinkingActive = false;
                    streamingPosition = -1;
                    // State is cleared before the post, so finishThinking and any rebind see the
                    // row as done.
                    streamBuffer.setLength(0);
                    int finalPosition = position;
                    getRecyclerView().post(() -> {
                        finishThinking(finalPosition);
                    });
                }
            }
        }
    }

    /**
     * Empties the set and persists the empty set.
     */
    public void clearFavorites() {
        favoriteIds.clear();
        saveFavorites();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearAll() {
        // Clears the rows, the stream state and the in-memory favorite set; the stored favorite
        // set is left as saved.
        if (getData() != null) {
            getData().clear();
        }
        notifyDataSetChanged();
        resetStreamState();
        favoriteIds.clear();
    }

    private void setTextOrEmpty(String text, TextView tv) {
        if (text == null) tv.setText("");
        else tv.setText(text);
    }

    // ---- Favorite management (backed by SPUtils) ----

    private void loadFavorites() {
        try {
            // An empty default means nothing is stored, and parsing is skipped.
            String json = (String) SPUtils.get(FAVORITE_SET_KEY, "");
            if (!json.isEmpty()) {
                Type type = new TypeToken<Set<String>>() {
                }.getType();
                // The stored value is a JSON array of message ID strings; a parse failure is
                // logged and leaves the set unchanged.
                Set<String> set = new Gson().fromJson(json, type);
                if (set != null) {
                    favoriteIds.addAll(set);
                }
            }
        } catch (Exception e) {
            AppLogger.error("加载收藏状态失败", e);
        }
    }

    private void saveFavorites() {
        try {
            // The whole set is rewritten on every change.
            String json = new Gson().toJson(favoriteIds);
            SPUtils.put(FAVORITE_SET_KEY, json);
        } catch (Exception e) {
            AppLogger.error("保存收藏状态失败", e);
        }
    }

    public boolean isFavorite(String messageId) {
        return favoriteIds.contains(messageId);
    }

    public void setFavorite(String messageId, boolean favorite) {
        if (favorite) {
            favoriteIds.add(messageId);
        } else {
            favoriteIds.remove(messageId);
        }
        saveFavorites();
    }

    public Set<String> getFavoriteIds() {
        // Returns a copy, so callers cannot change the adapter's set through it.
        return new HashSet<>(favoriteIds);
    }

    public void setFavoriteIds(Set<String> ids) {
        // Keeps the given set itself without copying or saving it; it is persisted at the next
        // setFavorite or clearFavorites.
        this.favoriteIds = ids;
    }

    public void setFavoriteListener(StreamListener listener) {
        this.favoriteListener = listener;
    }
}

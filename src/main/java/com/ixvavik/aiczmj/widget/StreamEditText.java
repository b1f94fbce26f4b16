/*
 * Shows streamed text a few characters at a time. setTypingText queues each chunk and, when idle,
 * starts a run on the main thread; there one reused Runnable re-posts itself every TYPING_DELAY
 * ms, appends wordCountPerPrint characters of the head chunk to printedText and re-renders all of
 * it. A GrayControl flag chooses between Markwon rendering and plain text with a clickable span
 * over a fenced code block. Finished chunks are dropped except the last, which stays until more
 * text arrives or clearTypingText resets all state. Each tick posts a scroll-to-bottom event, and
 * the listener hears onFinish when the queue runs dry.
 */
package com.ixvavik.aiczmj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bumptech.glide.Glide;
import com.ixvavik.aiczmj.aidraw.ClipboardHelper;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.chat.ChatApi;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.TextColorSizeHelper;
import com.hwangjr.rxbus.RxBus;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.ext.tables.TableTheme;
import io.noties.markwon.image.glide.GlideImagesPlugin;
import io.noties.markwon.utils.ColorUtils;
import io.noties.markwon.utils.Dip;

import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A EditText that supports streaming text
 */
public class StreamEditText extends AppCompatEditText implements ChatApi {

    /**
     * The interval of text printing
     * here is 50ms
     */
    public static final long TYPING_DELAY = 50;
    /**
     * Queue of chunks still to show. It is synchronized because setTypingText may add while the
     * main thread reads and removes.
     */
    private final List<String> typingTexts = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set only to 0 in this class, so the head chunk is the first element.
     */
    private volatile int typingPosition = 0;
    private volatile boolean isTyping = false;
    /**
     * Set only through setSend. When true, it lets setTypingText start a run even if
     * typingPosition is not 0.
     */
    private volatile boolean isSending = false;
    private Markwon markwon = null;

    /**
     * Everything shown so far, across all chunks; each tick re-renders all of it.
     */
    private StringBuilder printedText = new StringBuilder();

    private String lastText = null;
    /**
     * Characters appended per tick. With 5 and the 50 ms delay, that is up to 100 characters per
     * second.
     */
    private int wordCountPerPrint = 5;
    Handler handler = new Handler(Looper.getMainLooper());
    private StreamListener streamListener;
    /**
     * Built once and reused, so its charIndex carries over between runs until clearTypingText sets
     * this field to null.
     */
    private Runnable typingRunnable;

    public interface StreamListener {
        default void onStart() {
        }

        default void onFinish() {
        }
    }

    private void notifyScrollBottom() {
        RxBus.get().post("refresh", new EditorState("SCROLL_BOTTOM"));
    }

    public StreamEditText(@NonNull Context context) {
        super(context);
        initMarkwon();
    }

    public StreamEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMarkwon();
    }

    public StreamEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarkwon();
    }

    private void initMarkwon() {
        markwon = Markwon.builder(getContext())
                .usePlugin(GlideImagesPlugin.create(getContext()))
                .usePlugin(GlideImagesPlugin.create(Glide.with(this)))
                .usePlugin(TablePlugin.create(builder -> configureTableTheme(builder)))
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureTheme(@NonNull MarkwonTheme.Builder builder) {
                        // Removes the extra spacing that Markwon adds under headings.
                        builder.headingBreakHeight(0);
                    }
                }).build();
    }

    private void configureTableTheme(TableTheme.Builder builder) {
        // Table border width of 2 dp and cell padding of 4 dp, converted to pixels.
        io.noties.markwon.utils.Dip theme = Dip.create(getContext());
        // 行背景色均带 80 的透明度
        builder.tableBorderWidth(theme.toPx(2))
                .tableBorderColor(Color.YELLOW)
                .tableCellPadding(theme.toPx(4))
                .tableHeaderRowBackgroundColor(ColorUtils.applyAlpha(Color.RED, 80))
                .tableEvenRowBackgroundColor(ColorUtils.applyAlpha(Color.GREEN, 80))
                .tableOddRowBackgroundColor(ColorUtils.applyAlpha(Color.BLUE, 80));
    }

    private synchronized void startTyping(final TextView textView) {
        //如果正在打字，退出
        if (isTyping) {
            return;
        }
        isTyping = true;
        AppLogger.debug("isTyping = " + isTyping);

        // The runnable is reused until clearTypingText drops it, so charIndex survives between typing runs.
        if (typingRunnable == null) {
            // 延迟分发消息
            typingRunnable = new Runnable() {
                int charIndex = 0;
                // Read when the runnable is built, so the queue must already hold a chunk.
                // setTypingText adds the chunk before posting, which ensures this.
                String currentText = typingTexts.get(typingPosition);

                private void moveToNext() {
                    AppLogger.debug("mTypingPosition = " + typingPosition + ";mTypingTexts.size() = " + typingTexts.size());
                    // The final chunk is left in the queue. When the reused runnable restarts, it
                    // first meets that finished chunk with charIndex past its end, so it removes
                    // it, resets charIndex to 0 and moves on to the new chunk.
                    if (typingTexts.size() > 1) {
                        typingTexts.remove(typingPosition);
                        charIndex = 0;
                        currentText = typingTexts.get(typingPosition);
                        handler.postDelayed(this, TYPING_DELAY);
                    } else {
                        // Typing stops with the last chunk still queued; the next setTypingText
                        // starts a new run.
                        isTyping = false;
                        AppLogger.debug("finish");
                        if (streamListener != null) {
                            streamListener.onFinish();
                        }
                    }
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    // Read again on every tick because moveToNext may have replaced the head since
                    // the last one.
                    currentText = typingTexts.get(typingPosition);
                    if (StringUtil.isEmpty(currentText)) {
                        moveToNext();
                    } else {
                        if (charIndex < currentText.length()) {
                            // Example: a 12-character chunk at 5 per tick prints characters 0–5,
                            // then 5–10, then 10–12. charIndex then reaches 15, past the end, so
                            // the next tick moves on.
                            int nextIndex = Math.min(charIndex + wordCountPerPrint, currentText.length());
                            printedText.append(currentText.substring(charIndex, nextIndex));
                            String finalText = printedText.toString();
                            // With the flag off, the text is set directly with at most one
                            // highlighted code span. With it on, Markwon renders the full
                            // markdown.
                            if (!GrayControl.getInstance().isMarkdownV2()) {
                                int startIndex = finalText.indexOf("```");
                                if (startIndex > 0) {
                                    int endIndex = finalText.lastIndexOf("```");
                                    // With a single fence, the block runs to the end of the text,
                                    // so a code block still being streamed stays highlighted as it
                                    // grows.
                                    if (startIndex == endIndex) {
                                        endIndex = finalText.length();
                                    }
                                    List<String> list = new ArrayList<>();
                                    // The span covers the text from the first fence up to, but not
                                    // including, the last one.
                                    String codeText = finalText.substring(startIndex, endIndex);
                                    List<TextColorSizeHelper.SpanInfo> spanInfos = new ArrayList<>();
                                    spanInfos.add(new TextColorSizeHelper.SpanInfo(codeText, com.dmcbig.mediapicker.utils.lu4e28_2.iiLl丨11LI(getContext(), 16.0F), Color.parseColor("#43B478"), new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                            // Tapping the highlighted block copies its text.
                                            ClipboardHelper.getInstance().tryCopy(getContext(), codeText);
                                            showToast("复制成功");
                                            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
                                        }
                                    }, false, false));
                                    // The whole accumulated text is set again on every tick, and
                                    // the span is rebuilt from scratch.
                                    textView.setText(TextColorSizeHelper.getTextSpan(getContext(), finalText, spanInfos));
                                } else {
                                    textView.setText(finalText);
                                }
                            } else {
                                // Markwon parses the whole accumulated text again on every tick,
                                // so markdown split across chunks renders correctly once it is
                                // complete.
                                markwon.setMarkdown(textView, finalText);
                            }
                            charIndex += wordCountPerPrint;
                            handler.postDelayed(this, TYPING_DELAY);
                        } else {
                            lastText = currentText;
                            moveToNext();
                        }
                    }
                    // Runs on every tick, including the one that finishes typing.
                    notifyScrollBottom();
                }
            };

        }
        handler.postDelayed(typingRunnable, TYPING_DELAY);
    }

    public int getWordCountPerPrint() {
        return wordCountPerPrint;
    }

    public boolean isSend() {
        return isSending;
    }

    public void clearTypingText() {
        AppLogger.debug("clearTypingText");
        // Cancels the pending tick. Dropping the runnable makes the next run build a fresh one
        // with charIndex 0.
        handler.removeCallbacks(typingRunnable);
        typingRunnable = null;
        typingTexts.clear();
        typingPosition = 0;
        isTyping = false;
        isSending = false;
        lastText = null;
        printedText.setLength(0);
    }

    public void setOnStreamListener(StreamListener listener) {
        this.streamListener = listener;
    }

    public void setSend(boolean send) {
        isSending = send;
    }

    public void setTyping(boolean isTyping) {
        // Setting this to true stops setTypingText and startTyping from beginning a new run.
        this.isTyping = isTyping;
    }

    public synchronized void setTypingText(String text) {
        // The chunk is queued first, so the runnable always finds a head chunk when it is built.
        typingTexts.add(text);
        AppLogger.debug(typingTexts.size() + " post::" + (!isTyping && (typingPosition == 0 || isSending)));
        // A run starts only when none is active. Otherwise the running ticks pick up the new chunk
        // through moveToNext.
        if (!isTyping && (typingPosition == 0 || isSending)) {
            // Posting moves the start to the main looper, where the typing runnable's ticks also
            // run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startTyping(StreamEditText.this);
                }
            });
        }
    }

    public void setWordCountPerPrint(int wordCountPerPrint) {
        this.wordCountPerPrint = wordCountPerPrint;
    }

    public boolean isTyping() {
        return isTyping;
    }
}

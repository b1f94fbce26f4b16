/*
 * Lets the user adjust subtitle settings for an AI comic script and writes them back into
 * CommonSetting and FontDataManager. initView reads saved values and intent extras, then builds
 * three lists: styles (five built-in entries, replaced by a remote list when a non-empty one
 * arrives), animations from DataManager, and fonts fetched from FontDataManager. Choices live in
 * fields and in a StrokeTextView preview. Size and font are written as soon as they change, while
 * the switch, style and animation are written only by saveSettings, which both the preview and
 * save buttons call before posting a refresh event on RxBus. The position and proofread pages
 * opened from here share state with it through AiComicSubtitleDraftStore, keyed by the script id.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.core.util.AppLogger;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.ixvavik.aiczmj.aidraw.FontDataManager;
import com.ixvavik.aiczmj.aidraw.DataManager;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;
import com.ixvavik.aiczmj.aiui.aicomic.repository.AiComicSubtitleDraftStore;
import com.ixvavik.aiczmj.ui.adapter.rv.SubtitleFontAdapter;
import com.ixvavik.aiczmj.callback.ResultCallback;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.network.bean.BaseNetListBean;
import com.ixvavik.aiczmj.network.bean.FontBean;
import com.ixvavik.aiczmj.network.bean.SubTitlesAnimation;
import com.ixvavik.aiczmj.network.bean.SubTitlesStyle;
import com.ixvavik.aiczmj.utils.CommonConfig;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.DownloadUtil;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.aiczmj.widget.CircleBorderImageView;
import com.ixvavik.aiczmj.widget.StrokeTextView;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 字幕设置页面。
 *
 * <p>该页面用于设置字幕开关、大小、样式、动画和字体，
 * 并把结果写回到 {@link CommonSetting} 和 {@link FontDataManager}。
 */
public class AiComicSubtitleSettingActivity extends BaseActivity {

    private static final String SHOW_SUBTITLE_ICON_URL = "https://cdns-mix2.example/wx/tuiwen/res/shared/gaxotd76d7xszm.png";
    private static final String ANIM_ICON_URL = "https://cdns-mix2.example/wx/tuiwen/res/shared/5jasj1ytukdh.png";
    private static final String STYLE_ICON_URL = "https://cdns-mix2.example/wx/tuiwen/res/shared/xq5k34dkhiys.png";
    private static final String SIZE_ICON_URL = "https://txcdn.example/images/tuiwen/2025/3/13/2025313113154%E7%BB%84%207%402x%20(2).png";
    private static final String FONT_ICON_URL = "https://txcdn.example/images/tuiwen/2025/3/13/2025313113159%E7%BB%84%2011%402x.png";
    private static final String POSITION_ICON_URL = "https://cdns-mix2.example/wx/tuiwen/res/shared/usxb9g126bwz.png";
    private static final String PROOFREAD_ICON_URL = "https://cdns-mix3.example/wx/tuiwen/res/shared/avjlwvg8r6jd.png";

    private View rootView;
    private ImageView switchIcon;
    private ImageView showSubtitleIcon;
    private ImageView animIcon;
    private ImageView proofreadIcon;
    private ImageView positionIcon;
    private ImageView styleIcon;
    private ImageView sizeIcon;
    private ImageView fontIcon;
    private LinearLayout captionLayout;
    private View fontLayout;
    private View proofreadLayout;
    private View positionLayout;
    private StrokeTextView strokePreviewText;
    private SeekBar sizeSeekBar;
    private TextView sizeValue;
    private TextView proofreadValue;
    private TextView positionValue;
    private RecyclerView styleRecycler;
    private RecyclerView animRecycler;
    private RecyclerView fontRecycler;

    /**
     * Start-up defaults only; initView replaces both with the values saved in CommonSetting before
     * anything reads them.
     */
    private boolean isSubtitleOn = true;
    private int subtitleSize = 30;
    // 字体地址不是完整 URL 时，用 prefixUrl 拼出下载地址。
    private String fontPrefixUrl = "";
    /**
     * Read from the intent in initView, and null when the extra is absent. scriptId keys every
     * AiComicSubtitleDraftStore lookup and is passed on to the proofread and position pages; an
     * empty videoUrl blocks proofreading unless proofread subtitles already exist.
     */
    private String scriptId = "";
    private String videoUrl = "";
    /**
     * Kept when the intent carries no ratio or an empty one, and only forwarded to the position
     * page.
     */
    private String ratioText = "9:16";

    /**
     * Stays null until the font list request succeeds, which is why applyFontSelection checks it;
     * selectFont is only reached from code that runs after the adapter is built.
     */
    private SubtitleFontAdapter fontAdapter;
    private final SubtitleStyleAdapter styleAdapter = new SubtitleStyleAdapter();
    private final SubtitleAnimAdapter animAdapter = new SubtitleAnimAdapter();
    /**
     * The activity indexes into this list, while styleAdapter holds its own copy that setStyles
     * fills.
     */
    private final List<SubTitlesStyle> styleList = new ArrayList<>();

    /**
     * selectedStyle indexes styleList and selectedAnim indexes the animation adapter's list;
     * saveSettings clamps both before reading an entry.
     */
    private int selectedStyle = 0;
    private int selectedAnim = 0;

    private TextView previewText;
    private TextView saveText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_comic_subtitle_setting;
    }

    @Override
    protected void initView() {
        // Must run first, because every later step uses the view fields it fills.
        bindViews();
        initStatusBarFor(rootView);
        setTitleView("字幕设置");

        // Saved values are read before the UI is filled, so the switch, size label, seek bar and
        // preview all start from them.
        isSubtitleOn = CommonSetting.instance().getIsSrt();
        subtitleSize = CommonSetting.instance().getSrtSize();
        scriptId = getIntent().getStringExtra("extra_script_id");
        videoUrl = getIntent().getStringExtra("extra_video_url");

        String ratioValue = getIntent().getStringExtra("extra_ratio_text");
        if (!TextUtils.isEmpty(ratioValue)) {
            ratioText = ratioValue;
        }
        // The seek bar listener is attached only after setProgress, so restoring the saved size
        // here does not fire onProgressChanged or write the size back.
        sizeValue.setText(String.valueOf(subtitleSize));
        sizeSeekBar.setProgress(subtitleSize);
        strokePreviewText.setTextSize(subtitleSize);
        updateSwitchState();
        loadIcons();
        setupStyleList();
        setupAnimList();
        loadFonts();

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each drag step only updates the label and the preview text size; the value is
                // persisted once the drag ends.
                subtitleSize = progress;
                sizeValue.setText(String.valueOf(progress));
                strokePreviewText.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // no-op
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is written as soon as the drag ends, without waiting for the save
                // button; saveSettings writes it again.
                CommonSetting.instance().setSrtSize(subtitleSize);
                GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
            }
        });

        switchIcon.setOnClickListener(v -> toggleSubtitle(v));
        proofreadLayout.setOnClickListener(v -> onProofreadClick(v));
        positionLayout.setOnClickListener(v -> onPositionClick(v));
        previewText.setOnClickListener(v -> onPreviewClick(v));
        saveText.setOnClickListener(v -> onSaveClick(v));
        // Fills the position and proofread labels once the views are bound; onResume refreshes
        // them later.
        updatePositionValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The position and proofread labels are re-read from AiComicSubtitleDraftStore whenever this page
        // comes back to the foreground, for example after the position or proofread page opened
        // from here.
        updatePositionValue();
    }

    private void bindViews() {
        rootView = findViewById(R.id.rootView);
        switchIcon = findViewById(R.id.m_switch_iv);
        showSubtitleIcon = findViewById(R.id.iv_show_subtitle_icon);
        animIcon = findViewById(R.id.iv_subtitle_anim_icon);
        captionLayout = findViewById(R.id.caption_ll);
        fontLayout = findViewById(R.id.flFontView);
        strokePreviewText = findViewById(R.id.tvTextStyle);
        sizeSeekBar = findViewById(R.id.caption_size_sb);
        sizeValue = findViewById(R.id.caption_size_tv);
        styleRecycler = findViewById(R.id.rvTextStyle);
        animRecycler = findViewById(R.id.subtitle_anim_style);
        fontRecycler = findViewById(R.id.rv_font);
        proofreadLayout = findViewById(R.id.layout_subtitle_proofread);
        positionLayout = findViewById(R.id.layout_subtitle_position);
        proofreadIcon = findViewById(R.id.iv_subtitle_proofread_icon);
        positionIcon = findViewById(R.id.iv_subtitle_position_icon);
        styleIcon = findViewById(R.id.iv_subtitle_style_icon);
        sizeIcon = findViewById(R.id.iv_subtitle_size_icon);
        fontIcon = findViewById(R.id.iv_subtitle_font_icon);
        proofreadValue = findViewById(R.id.tv_subtitle_proofread_value);
        positionValue = findViewById(R.id.tv_subtitle_position_value);
        previewText = findViewById(R.id.tv_preview);
        saveText = findViewById(R.id.tv_save);
    }

    /**
     * Only the in-memory flag and the visible sections change here; CommonSetting receives the new
     * value when saveSettings runs.
     */
    private void toggleSubtitle(View view) {
        isSubtitleOn = !isSubtitleOn;
        updateSwitchState();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * When subtitles are off, the caption controls and the font section are removed from the
     * layout with GONE.
     */
    private void updateSwitchState() {
        switchIcon.setImageResource(isSubtitleOn ? R.mipmap.switch_on : R.mipmap.switch_off);
        captionLayout.setVisibility(isSubtitleOn ? View.VISIBLE : View.GONE);
        fontLayout.setVisibility(isSubtitleOn ? View.VISIBLE : View.GONE);
    }

    private void loadIcons() {
        loadIcon(showSubtitleIcon, SHOW_SUBTITLE_ICON_URL, R.mipmap.icon_show_text);
        loadIcon(animIcon, ANIM_ICON_URL, R.mipmap.ic_caption_color);
        loadIcon(proofreadIcon, PROOFREAD_ICON_URL, R.mipmap.ic_subtitles_text_nor);
        loadIcon(positionIcon, POSITION_ICON_URL, R.mipmap.ic_caption_position);
        loadIcon(styleIcon, STYLE_ICON_URL, R.mipmap.ic_caption_color);
        loadIcon(sizeIcon, SIZE_ICON_URL, R.mipmap.ic_caption_size);
        loadIcon(fontIcon, FONT_ICON_URL, R.mipmap.ic_caption_font);
    }

    /**
     * The placeholder also serves as the error image, so a failed download still leaves a local
     * icon. A null view is skipped.
     */
    private void loadIcon(ImageView view, String iconUrl, int placeholder) {
        if (view == null) {
            return;
        }
        Glide.with(this)
                .load(iconUrl)
                .placeholder(placeholder)
                .error(placeholder)
                .into(view);
    }

    private void setupStyleList() {
        styleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        styleRecycler.setNestedScrollingEnabled(false);
        styleRecycler.setAdapter(styleAdapter);
        // The count check stops a repeated call from stacking a second decoration and doubling the
        // gaps.
        if (styleRecycler.getItemDecorationCount() == 0) {
            styleRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int spacing = Utils.dip2px(AiComicSubtitleSettingActivity.this, 12f);
                    int position = parent.getChildAdapterPosition(view);
                    // Only the first item gets left spacing and every item gets right spacing.
                    // With 12dp, the row starts 12dp in and neighbours sit 12dp apart.
                    outRect.set(position == 0 ? spacing : 0, 0, spacing, 0);
                }
            });
        }
        // The built-in styles are applied synchronously, so the row and the preview work before
        // the remote list arrives or when it never does.
        loadDefaultStyles();
        FontDataManager.getInstance().fetchSubtitleStyles(this, new ResultCallback<List<SubTitlesStyle>>() {
            @Override
            public void onSuccess(List<SubTitlesStyle> data) {
                // A missing or empty remote list keeps the defaults. This is why styleList is
                // never empty when selectStyle or saveSettings read from it. The isFinishing check
                // avoids touching views of a closing page.
                if (isFinishing() || data == null || data.isEmpty()) {
                    return;
                }
                applyStyles(data);
            }

            @Override
            public void onError(String msg) {
                // keep fallback styles
            }
        });
    }

    private void setupAnimList() {
        List<SubTitlesAnimation> anims = DataManager.getInstance().getSubtitleAnimations();
        // The saved animation is matched by id, and the first animation stays selected when no id
        // matches. For example, saved id 5 with ids [1, 5, 9] selects index 1.
        selectedAnim = 0;
        int currentAnim = CommonSetting.instance().getSubTitlesAnim();
        for (int i = 0; i < anims.size(); i++) {
            if (anims.get(i).getId() == currentAnim) {
                selectedAnim = i;
                break;
            }
        }
        animRecycler.setNestedScrollingEnabled(false);
        if (animRecycler.getItemDecorationCount() == 0) {
            animRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int spacing = Utils.dip2px(AiComicSubtitleSettingActivity.this, 8f);
                    // Equal 8dp insets on every side put adjacent cells 16dp apart and the list
                    // edges 8dp in.
                    outRect.set(spacing, spacing, spacing, spacing);
                }
            });
        }
        animRecycler.setAdapter(animAdapter);
        animAdapter.setAnims(anims);
        animAdapter.setSelectedPosition(selectedAnim);
        // The adapter moves its own highlight on click, so the listener only records the index for
        // saveSettings.
        animAdapter.setClickListener(this::setAnimIndex);
    }

    /**
     * Replaces the row contents, picks the entry matching the saved colours and runs selectStyle
     * so the preview shows it. The argument must not be styleList itself, because the clear would
     * empty the source before addAll.
     */
    private void applyStyles(List<SubTitlesStyle> styles) {
        styleList.clear();
        styleList.addAll(styles);
        selectedStyle = findMatchingStyleIndex(styles);
        updateStyleSelection();
        styleAdapter.setStyles(styleList);
        styleAdapter.setSelectedPosition(selectedStyle);
        styleAdapter.setClickListener(this::selectStyle);
        selectStyle(selectedStyle);
    }

    private void loadDefaultStyles() {
        styleList.clear();
        styleList.add(createStyle("Aa", "#FFFFFF", "#000000", "#FFFFFF", 0.1f));
        styleList.add(createStyle("Aa", "#FDFE08", "#000000", "#FDFE08", 0.1f));
        styleList.add(createStyle("Aa", "#000000", "#FFFFFF", "#000000", 0.1f));
        styleList.add(createStyle("Aa", "#FFFFFF", "#FF0000", "#FFFFFF", 0.1f));
        styleList.add(createStyle("Aa", "#000000", "#000000", "#000000", 0.1f));
        // A copy is passed because applyStyles clears styleList before copying from its argument.
        applyStyles(new ArrayList<>(styleList));
    }

    /**
     * withHashPrefix accepts colours with or without a leading #, so entries built here and remote
     * ones are read the same way.
     */
    private SubTitlesStyle createStyle(String icon, String fontColor, String strokeColor, String highlightColor, float strokeWidth) {
        SubTitlesStyle style = new SubTitlesStyle();
        style.setIcon(icon);
        style.setFontColor(fontColor);
        style.setStrokeColor(strokeColor);
        style.setHighlightingColor(highlightColor);
        style.setStrokeWidth(strokeWidth);
        return style;
    }

    /**
     * Clamping keeps a stale or out-of-range position on a real entry; for example, 7 with five
     * styles selects index 4. The preview then gets the stroke scale (0.1 when the width is zero
     * or negative), the stroke colour (black fallback) and the text colour (white fallback).
     */
    private void selectStyle(int position) {
        selectedStyle = clampIndex(position, styleList.size());
        updateStyleSelection();
        SubTitlesStyle style = styleList.get(selectedStyle);
        styleAdapter.setSelectedPosition(selectedStyle);
        strokePreviewText.setStrokeScale(style.getStrokeWidth() > 0 ? style.getStrokeWidth() : 0.1f);
        strokePreviewText.setStrokeColor(parseColorOrDefault(style.getStrokeColor(), "#000000"));
        strokePreviewText.setTextColor(parseColorOrDefault(style.getFontColor(), "#FFFFFF"));
    }

    /**
     * Not clamped here; saveSettings clamps it against the animation list.
     */
    private void setAnimIndex(int position) {
        selectedAnim = position;
    }

    /**
     * The font grid is built only after a successful response. A null body, a non-zero code or
     * missing data leaves the grid empty and fontAdapter null. After building, the saved index is
     * reapplied, which highlights the font and starts loading its typeface for the preview.
     */
    private void loadFonts() {
        FontDataManager.getInstance().fetchFontList(this, new ResultCallback<BaseNetListBean<FontBean>>() {
            @Override
            public void onSuccess(BaseNetListBean<FontBean> data) {
                if (fontRecycler == null || isFinishing() || data == null || data.getCode() != 0 || data.getData() == null) {
                    return;
                }
                // Stored before any font is applied, because applyFont prepends it to relative
                // font URLs.
                fontPrefixUrl = data.getData().getPrefixUrl();

                fontAdapter = new SubtitleFontAdapter();
                fontAdapter.setBaseUrl(fontPrefixUrl);
                fontAdapter.setList(data.getData().getRecord());
                fontAdapter.addChildClickViewIds(R.id.rl);
                fontAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // Order matters: selectFont sets the flags and the selected index that
                        // applyFontSelection writes into CommonSetting and FontDataManager, and
                        // applyFont then updates the preview.
                        selectFont(position);
                        FontBean fontBean = (FontBean) fontAdapter.getItem(position);
                        applyFontSelection();
                        applyFont(fontBean);
                    }
                });
                // Four columns; the decoration below gives each cell 12dp on its left and top
                // only.
                fontRecycler.setLayoutManager(new GridLayoutManager(AiComicSubtitleSettingActivity.this, 4));
                fontRecycler.setNestedScrollingEnabled(false);
                if (fontRecycler.getItemDecorationCount() == 0) {
                    fontRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            int spacing = Utils.dip2px(AiComicSubtitleSettingActivity.this, 12f);
                            outRect.set(spacing, spacing, 0, 0);
                        }
                    });
                }
                fontRecycler.setAdapter(fontAdapter);
                // With no fonts there is nothing to select or apply.
                if (fontAdapter.getData().isEmpty()) {
                    return;
                }
                // The saved index is clamped to the record count; for example, a saved 10 with six
                // fonts selects index 5.
                int initialPosition = clampIndex(CommonSetting.instance().getSrtPosition(), data.getData().getRecord().size());
                selectFont(initialPosition);
                applyFontSelection();
                FontBean initialFont = (FontBean) fontAdapter.getItem(initialPosition);
                applyFont(initialFont);
            }
        });
    }

    /**
     * Turns a font into a preview typeface in three steps. With no URL it uses the default
     * typeface. A file under CommonConfig.getTmpPath() named after the font plus its extension is
     * loaded directly. Otherwise the font is downloaded to that same path, so picking it again
     * finds the cached file. A cached file that fails to load falls through to a new download.
     */
    private void applyFont(FontBean font) {
        if (font == null) {
            return;
        }
        if (StringUtil.isEmpty(font.getFontUrl())) {
            strokePreviewText.setTypeface(Typeface.DEFAULT);
            return;
        }
        String fileName = font.getName() + getFontExtension(font.getFontUrl());
        File file = new File(CommonConfig.getTmpPath(), fileName);
        if (file.exists()) {
            try {
                strokePreviewText.setTypeface(Typeface.createFromFile(file));
                return;
            } catch (Exception e) {
                AppLogger.e("AiComicSubtitle", e.getMessage());
            }
        }
        try {
            String fontUrl = font.getFontUrl();
            if (!fontUrl.startsWith("http://") && !fontUrl.startsWith("https://")) {
                fontUrl = fontPrefixUrl + fontUrl;
            }
            // The dialog is dismissed on success, on failure, and when building the URL or
            // starting the download throws.
            showDialog("正在生成预览字幕");
            DownloadUtil.get().download(new URL(fontUrl), CommonConfig.getTmpPath(), fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    dismissDialog();
                    // runOnUiThread moves the typeface change onto the main thread, where the view
                    // has to be updated.
                    runOnUiThread(() -> applyDownloadedFont(file));
                }

                @Override
                public void onDownloading(int progress) {
                    // no-op
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    dismissDialog();
                }
            });
        } catch (Exception e) {
            dismissDialog();
            AppLogger.e("AiComicSubtitle", e.getMessage());
        }
    }

    /**
     * Returns early for a null or missing file. A file that cannot be read as a font is logged,
     * and the preview keeps its current typeface.
     */
    private void applyDownloadedFont(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            strokePreviewText.setTypeface(Typeface.createFromFile(file));
        } catch (Exception e) {
            AppLogger.e("AiComicSubtitle", e.getMessage());
        }
    }

    /**
     * Only a name ending in .otf, in any letter case, keeps that extension; "A.OTF" gives ".otf",
     * while "a.woff", an empty string or null give ".ttf".
     */
    private String getFontExtension(String fontUrl) {
        String lower = fontUrl == null ? "" : fontUrl.toLowerCase();
        if (lower.endsWith(".otf")) {
            return ".otf";
        }
        return ".ttf";
    }

    /**
     * Any parse failure yields opaque white (0xFFFFFFFF) instead of throwing.
     */
    private int parseColor(String color) {
        try {
            return Utils.parseRgbaColor(color);
        } catch (Exception e) {
            return 0xFFFFFFFF;
        }
    }

    /**
     * An empty colour becomes fallbackColor, and a bare hex value gets its #, so "FF0000" is
     * parsed as "#FF0000"; input that still cannot be parsed comes out white through parseColor.
     */
    private int parseColorOrDefault(String color, String fallbackColor) {
        try {
            return parseColor(withHashPrefix(color, fallbackColor));
        } catch (Exception e) {
            return parseColor(fallbackColor);
        }
    }

    /**
     * Returns 0 for an empty list and otherwise pins the index into range: with size 5, -1 gives
     * 0, 2 stays 2 and 9 gives 4.
     */
    private int clampIndex(int position, int size) {
        if (size <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(position, size - 1));
    }

    private int findMatchingStyleIndex(List<SubTitlesStyle> styles) {
        // 用字体色+描边色反推出当前命中的样式项，找不到时回退到保存的下标。
        String currentFontColor = withHashPrefix(CommonSetting.instance().getSrtColor(), "#FFFFFF");
        String currentStrokeColor = withHashPrefix(CommonSetting.instance().getStrokeColor(), "#000000");
        // Both sides are normalised to a # prefix and compared ignoring case, and the first match
        // wins. For example, saved "fdfe08" and "000000" match the built-in "#FDFE08"/"#000000"
        // entry at index 1.
        for (int i = 0; i < styles.size(); i++) {
            SubTitlesStyle style = styles.get(i);
            String fontColor = withHashPrefix(style.getFontColor(), "#FFFFFF");
            String strokeColor = withHashPrefix(style.getStrokeColor(), "#000000");
            if (currentFontColor.equalsIgnoreCase(fontColor) && currentStrokeColor.equalsIgnoreCase(strokeColor)) {
                return i;
            }
        }
        // When no colours match, the saved index is clamped to this list; for example, a saved 3
        // with two remote styles gives 1.
        return clampIndex(CommonSetting.instance().getStrokePosition(), styles.size());
    }

    /**
     * Empty or null gives fallbackColor; "FFFFFF" becomes "#FFFFFF", and "#FFFFFF" is returned as
     * it is.
     */
    private String withHashPrefix(String color, String fallbackColor) {
        if (TextUtils.isEmpty(color)) {
            return fallbackColor;
        }
        return color.startsWith("#") ? color : "#" + color;
    }

    /**
     * The reverse of withHashPrefix for storage: "#FDFE08" becomes "FDFE08", and empty or null
     * gives "".
     */
    private String stripHashPrefix(String color) {
        if (TextUtils.isEmpty(color)) {
            return "";
        }
        return color.startsWith("#") ? color.substring(1) : color;
    }

    /**
     * Leaves exactly one entry flagged when selectedStyle is in range, and none when it is not.
     */
    private void updateStyleSelection() {
        for (int i = 0; i < styleList.size(); i++) {
            styleList.get(i).setSelected(i == selectedStyle);
        }
    }

    /**
     * Writes the adapter's selected font into CommonSetting (as the srt position) and into
     * FontDataManager. It does nothing before the font list has loaded, so saving at that point
     * leaves the stored font as it was.
     */
    private void applyFontSelection() {
        if (fontAdapter == null || fontAdapter.getData() == null || fontAdapter.getData().isEmpty()) {
            return;
        }
        int fontIndex = clampIndex(fontAdapter.getSelectedIndex(), fontAdapter.getData().size());
        CommonSetting.instance().setSrtPosition(fontIndex);
        FontDataManager.getInstance().setFontName(fontAdapter.getSelectedFontName());
        FontDataManager.getInstance().setFontCode(fontAdapter.getSelectedCode());
        FontDataManager.getInstance().setName(fontAdapter.getSelectedName());
    }

    // SubtitleFontAdapter draws the highlight from each font's own selected flag.
    private void selectFont(int position) {
        // Only the entry at position is flagged and all others are cleared. The index is also
        // stored on the adapter for applyFontSelection to read.
        for (int i = 0; i < fontAdapter.getData().size(); i++) {
            fontAdapter.getData().get(i).setSelected(i == position);
        }
        fontAdapter.setSelectedIndex(position);
    }

    /**
     * Colours are stored without a leading #, so "#FDFE08" is saved as "FDFE08", and empty values
     * take their fallbacks first. The highlight colour falls back to the font colour, which in
     * turn falls back to white. The animation is saved by id, not by index, and is skipped when
     * the list is empty. The refresh post is sent only after every value has been written.
     */
    private void saveSettings() {
        CommonSetting.instance().setIsSrt(isSubtitleOn);
        CommonSetting.instance().setSrtSize(subtitleSize);
        applyFontSelection();
        int styleIndex = clampIndex(selectedStyle, styleList.size());
        SubTitlesStyle currentStyle = styleList.get(styleIndex);
        CommonSetting.instance().setSrtColor(stripHashPrefix(withHashPrefix(currentStyle.getFontColor(), "#FFFFFF")));
        CommonSetting.instance().setStrokeColor(stripHashPrefix(withHashPrefix(currentStyle.getStrokeColor(), "#000000")));
        CommonSetting.instance().setHighlightingColor(stripHashPrefix(withHashPrefix(currentStyle.getHighlightingColor(), withHashPrefix(currentStyle.getFontColor(), "#FFFFFF"))));
        // The unclamped selectedStyle is stored as the index that findMatchingStyleIndex falls
        // back to when no colours match.
        CommonSetting.instance().setStrokePosition(selectedStyle);
        List<SubTitlesAnimation> anims = animAdapter.getAnims();
        if (!anims.isEmpty()) {
            int animIndex = clampIndex(selectedAnim, anims.size());
            CommonSetting.instance().setSubTitlesAnim(anims.get(animIndex).getId());
        }
        RxBus.get().post("refresh", new EditorState("srt"));
    }

    private void onProofreadClick(View view) {
        openProofread();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPositionClick(View view) {
        openPositionSettings();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Writes the settings exactly like save but keeps this page open.
     */
    private void onPreviewClick(View view) {
        saveSettings();
        showToast("预览已更新");
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSaveClick(View view) {
        saveSettings();
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Proofreading needs either a video URL or proofread subtitles already in the draft store for
     * this script; with neither, a toast is shown and nothing opens.
     */
    private void openProofread() {
        List<?> proofreadSubtitles = AiComicSubtitleDraftStore.getProofreadSubTitles(scriptId);
        if (TextUtils.isEmpty(videoUrl) && (proofreadSubtitles == null || proofreadSubtitles.isEmpty())) {
            showToast("请先完成视频合成后再进行字幕校对");
            return;
        }
        Intent intent = new Intent(this, AiComicSubtitleProofreadActivity.class);
        intent.putExtra("extra_script_id", scriptId);
        intent.putExtra("extra_video_url", videoUrl);
        startActivity(intent);
    }

    /**
     * The ratio text goes along with the script id, so the position page receives the frame ratio
     * this page was given.
     */
    private void openPositionSettings() {
        Intent intent = new Intent(this, AiComicSubtitlePositionActivity.class);
        intent.putExtra("extra_script_id", scriptId);
        intent.putExtra("extra_ratio_text", ratioText);
        startActivity(intent);
    }

    /**
     * Both labels are read from AiComicSubtitleDraftStore for scriptId; a stored position of 80
     * shows as "80%". The proofread label shows the proofread count when there is at least one
     * entry, otherwise one text when a video exists and another when it does not.
     */
    private void updatePositionValue() {
        if (positionValue != null) {
            int fontPosition = AiComicSubtitleDraftStore.getFontPosition(scriptId);
            positionValue.setText(fontPosition + "%");
        }
        if (proofreadValue != null) {
            List<?> proofreadSubtitles = AiComicSubtitleDraftStore.getProofreadSubTitles(scriptId);
            if (proofreadSubtitles != null && !proofreadSubtitles.isEmpty()) {
                proofreadValue.setText("已校对 " + proofreadSubtitles.size() + " 条");
            } else if (!TextUtils.isEmpty(videoUrl)) {
                proofreadValue.setText("未校对");
            } else {
                proofreadValue.setText("合成后可用");
            }
        }
    }

    /**
     * Horizontal row of style swatches with its own copy of the styles and a selected position
     * used only for drawing. Clicks go to OnStyleClickListener, and the activity sets the
     * highlight through setSelectedPosition.
     */
    private static class SubtitleStyleAdapter extends RecyclerView.Adapter<SubtitleStyleAdapter.StyleViewHolder> {

        interface OnStyleClickListener {
            void onClick(int position);
        }

        private final List<SubTitlesStyle> styles = new ArrayList<>();
        private OnStyleClickListener listener;
        private int selectedPos = 0;

        void setStyles(List<SubTitlesStyle> list) {
            styles.clear();
            styles.addAll(list);
            notifyDataSetChanged();
        }

        void setClickListener(OnStyleClickListener listener) {
            this.listener = listener;
        }

        /**
         * Only the old and new rows are rebound, each only if it lies inside the current list, so
         * positions outside the list are skipped.
         */
        void setSelectedPosition(int position) {
            int previous = selectedPos;
            selectedPos = position;
            if (previous >= 0 && previous < styles.size()) {
                notifyItemChanged(previous);
            }
            if (selectedPos >= 0 && selectedPos < styles.size()) {
                notifyItemChanged(selectedPos);
            }
        }

        @Override
        public int getItemCount() {
            return styles.size();
        }

        @Override
        @NonNull
        public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_comic_text_style, parent, false);
            return new StyleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StyleViewHolder holder, int position) {
            SubTitlesStyle style = styles.get(position);
            com.ixvavik.baseutils.image.ImageLoader.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(style.getIcon())
                    .into(holder.icon);
            // The selected swatch gets the selected background and a 2dp icon border; every other
            // swatch gets no border.
            holder.background.setBackgroundResource(position == selectedPos
                    ? R.drawable.bg_ai_comic_subtitle_style_selected
                    : R.drawable.bg_ai_comic_subtitle_style_unselected);
            holder.icon.setBorderWidth(position == selectedPos ? Utils.dip2px(holder.itemView.getContext(), 2f) : 0);
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // Reports the position captured at bind time; the activity's selectStyle
                    // clamps it before use.
                    listener.onClick(position);
                }
                GravityEngineAutoTrackHelper.trackViewOnClick(view);
            });
        }

        static class StyleViewHolder extends RecyclerView.ViewHolder {
            final View background;
            final CircleBorderImageView icon;

            StyleViewHolder(@NonNull View itemView) {
                super(itemView);
                background = itemView.findViewById(R.id.viewBg);
                icon = itemView.findViewById(R.id.ivIcon);
            }
        }
    }

    /**
     * Grid of subtitle animations. It moves its own highlight on click and also reports the
     * position, so the activity only has to store the index.
     */
    private static class SubtitleAnimAdapter extends RecyclerView.Adapter<SubtitleAnimAdapter.AnimViewHolder> {

        interface OnAnimClickListener {
            void onClick(int position);
        }

        private final List<SubTitlesAnimation> anims = new ArrayList<>();
        private OnAnimClickListener listener;
        private int selectedPos = 0;

        void setAnims(List<SubTitlesAnimation> list) {
            anims.clear();
            anims.addAll(list);
            notifyDataSetChanged();
        }

        void setClickListener(OnAnimClickListener listener) {
            this.listener = listener;
        }

        List<SubTitlesAnimation> getAnims() {
            return anims;
        }

        /**
         * Rebinds the whole list rather than two rows; it is called right after setAnims, when
         * every row is new anyway.
         */
        void setSelectedPosition(int position) {
            selectedPos = position;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return anims.size();
        }

        @Override
        @NonNull
        public AnimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_comic_subtitle_animation, parent, false);
            return new AnimViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AnimViewHolder holder, @SuppressLint("RecyclerView") int position) {
            SubTitlesAnimation anim = anims.get(position);
            holder.titleText.setText(anim.getTitle());
            holder.titleText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                    position == selectedPos ? R.color.ai_comic_home_primary : R.color.ai_comic_home_secondary));
            String imgUrl = anim.getImgUrl();
            // A URL ending in lowercase ".gif" is decoded as an animated GIF with 2dp padding; any
            // other image gets 30dp padding, which shrinks it inside the cell. Both use 10dp
            // rounded corners.
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.endsWith(".gif")) {
                holder.image.setPadding(Utils.dip2px(holder.itemView.getContext(), 2), Utils.dip2px(holder.itemView.getContext(), 2), Utils.dip2px(holder.itemView.getContext(), 2), Utils.dip2px(holder.itemView.getContext(), 2));
                Glide.with(holder.image)
                        .asGif()
                        .load(imgUrl)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(holder.itemView.getContext(), 10))))
                        .into(holder.image);
            } else {
                holder.image.setPadding(Utils.dip2px(holder.itemView.getContext(), 30), Utils.dip2px(holder.itemView.getContext(), 30), Utils.dip2px(holder.itemView.getContext(), 30), Utils.dip2px(holder.itemView.getContext(), 30));
                Glide.with(holder.image)
                        .load(imgUrl)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(holder.itemView.getContext(), 10))))
                        .into(holder.image);
            }
            holder.background.setBackgroundResource(position == selectedPos ? R.drawable.bg_ai_comic_subtitle_anim_selected : R.drawable.bg_ai_comic_subtitle_anim_unselected);
            holder.itemView.setOnClickListener(view -> {
                // Unlike the style adapter, this adapter updates its own highlight first: it
                // rebinds the previous row if it is still in range and the clicked row, then tells
                // the listener.
                int previous = selectedPos;
                selectedPos = position;
                if (previous >= 0 && previous < anims.size()) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(selectedPos);
                if (listener != null) {
                    listener.onClick(position);
                }
                GravityEngineAutoTrackHelper.trackViewOnClick(view);
            });
        }

        static class AnimViewHolder extends RecyclerView.ViewHolder {
            final View background;
            final ImageView image;
            final TextView titleText;

            AnimViewHolder(@NonNull View itemView) {
                super(itemView);
                background = itemView.findViewById(R.id.show_subtitles_bg);
                image = itemView.findViewById(R.id.show_subtitle_anim);
                titleText = itemView.findViewById(R.id.show_subtitle_text);
            }
        }
    }
}

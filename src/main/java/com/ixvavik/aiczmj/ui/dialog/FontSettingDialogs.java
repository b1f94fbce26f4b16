/*
 * Builds a bottom-sheet text-style dialog whose tab strip switches between four panels: a color
 * grid, a font grid, spacing sliders and margin sliders. Slider values are read from SPUtils at
 * construction. Each slider updates its label while it moves, but reports to the listener and
 * saves the value only when the touch ends, and only if a listener is set. Margin changes always
 * report all three margins, using fields that change only in those stop-tracking handlers. Color
 * and font taps go straight to the listener, so setListener should be called before the user
 * interacts.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvavik.aiczmj.aidraw.DataManager;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.ui.adapter.rv.FontListAdapter;
import com.ixvavik.aiczmj.ui.adapter.rv.ColorAdapter;
import com.ixvavik.aiczmj.ui.adapter.rv.TitleTabAdapter;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.Utils;

public class FontSettingDialogs {



    public interface FontSettingListener {


        void onTitleSelected(String title);


        /**
         * The size and spacing values are the raw SeekBar progress at the end of a drag.
         */
        void onFontSizeChanged(int fontSize);


        void onFontIntervalChanged(int fontInterval);


        void onLineIntervalChanged(int lineInterval);


        /**
         * All three margins arrive together; the two that did not change come from the last
         * reported values.
         */
        void onMarginChanged(int top, int left, int right);

        void onFontSelected(TextBean textBean);

        void onColorSelected(int color);
    }

    public static final class FontSettingBuilder extends BaseDialog2.Builder<FontSettingBuilder> {


        /**
         * Kept as a field because onTabClick reads the selected tab's item from it.
         */
        TitleTabAdapter tabAdapter;

        private final RecyclerView titleRv;
        private final RecyclerView colorRv;
        private final RecyclerView fontRv;

        private final LinearLayout permutationLl;
        private final LinearLayout marginLl;

        private final SeekBar fontSizeSb;
        private final TextView fontSizeTv;
        private final SeekBar fontIntervalSb;
        private final TextView fontIntervalTv;
        private final SeekBar lineIntervalSb;
        private final TextView lineIntervalTv;
        private final SeekBar topMarginSb;
        private final TextView topMarginTv;
        private final SeekBar leftMarginSb;
        private final TextView leftMarginTv;
        private final SeekBar rightMarginSb;
        private final TextView rightMarginTv;

        private @Nullable
        FontSettingListener listener;

        /**
         * These 10s are replaced in the constructor by the stored values, which also default to
         * 10.
         */
        private int fontSize = 10;
        private int fontInterval = 10;
        private int lineInterval = 10;

        /**
         * The margin fields supply the unchanged margins in each onMarginChanged call.
         */
        private int topMargin = 10;
        private int leftMargin = 10;
        private int rightMargin = 10;

        private final ImageView closeIv;

        @SuppressLint("SetTextI18n")
        public FontSettingBuilder(Context context) {
            super(context);
            setContentView(R.layout.dialog_graphic_picture_font_setting);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(R.style.BottomAnimStyle);
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            titleRv = findViewById(R.id.title_rv);
            colorRv = findViewById(R.id.color_rv);
            fontRv = findViewById(R.id.font_rv);

            permutationLl = findViewById(R.id.permutation_ll);
            marginLl = findViewById(R.id.margin_ll);

            fontSizeSb = findViewById(R.id.font_size_sb);
            fontSizeTv = findViewById(R.id.font_size_tv);
            fontIntervalSb = findViewById(R.id.font_interval_sb);
            fontIntervalTv = findViewById(R.id.font_interval_tv);
            lineIntervalSb = findViewById(R.id.line_interval_sb);
            lineIntervalTv = findViewById(R.id.line_interval_tv);
            topMarginSb = findViewById(R.id.top_margin_sb);
            topMarginTv = findViewById(R.id.top_margin_tv);
            leftMarginSb = findViewById(R.id.left_margin_sb);
            leftMarginTv = findViewById(R.id.left_margin_tv);
            rightMarginSb = findViewById(R.id.right_margin_sb);
            rightMarginTv = findViewById(R.id.right_margin_tv);

            closeIv = findViewById(R.id.iv_close);

            fontSize = (int) SPUtils.get("FontSize", 10);
            fontInterval = (int) SPUtils.get("FontInterval", 10);
            lineInterval = (int) SPUtils.get("LineInterval", 10);

            // Progress is set before any change listener is attached, so onProgressChanged does
            // not fire here and the labels are set by hand.
            fontSizeSb.setProgress(fontSize);
            fontSizeTv.setText(fontSize + "");
            fontIntervalSb.setProgress(fontInterval);
            fontIntervalTv.setText(fontInterval + "");
            lineIntervalSb.setProgress(lineInterval);
            lineIntervalTv.setText(lineInterval + "");

            topMargin = (int) SPUtils.get("TopMargin", 10);
            leftMargin = (int) SPUtils.get("LeftMargin", 10);
            rightMargin = (int) SPUtils.get("RightMargin", 10);

            topMarginSb.setProgress(topMargin);
            topMarginTv.setText(topMargin + "");
            leftMarginSb.setProgress(leftMargin);
            leftMarginTv.setText(leftMargin + "");
            rightMarginSb.setProgress(rightMargin);
            rightMarginTv.setText(rightMargin + "");

            tabAdapter = new TitleTabAdapter(context);
            tabAdapter.setData(DataManager.getInstance().getTypesettingOptions());
            tabAdapter.setOnTabClickListener(this::onTabClick);
            tabAdapter.setSelectedTab(0);
            titleRv.setAdapter(tabAdapter);
            titleRv.setLayoutManager(new GridLayoutManager(context, 4));

            closeIv.setOnClickListener(this::onCloseClick);

            ColorAdapter colorAdapter = new ColorAdapter();
            colorAdapter.setNewInstance(DataManager.getInstance().getColorPalette());
            // A color-list click goes to onFontItemClick, which reports the tapped item's color
            // through onColorSelected.
            colorAdapter.setOnItemClickListener(((baseAdapter, view, position) -> {
                onFontItemClick(colorAdapter, baseAdapter, view, position);
            }));
            colorRv.setAdapter(colorAdapter);
            // The palette is laid out 12 colors per row.
            colorRv.setLayoutManager(new GridLayoutManager(context, 12));

            FontListAdapter fontAdapter = new FontListAdapter();
            fontAdapter.setNewInstance(DataManager.getInstance().createEmptyList());
            fontAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // The highlight moves even without a listener. getItemOrNull yields null for a
                    // position outside the list.
                    fontAdapter.setSelectedPosition(position);
                    if (listener != null) {
                        listener.onFontSelected(fontAdapter.getItemOrNull(position));
                    }
                }
            });
            fontRv.setAdapter(fontAdapter);
            fontRv.setLayoutManager(new GridLayoutManager(context, 4));

            fontRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each font cell gets a 12dp gap above and to its left, and none on the right
                    // or bottom.
                    int p = Utils.dip2px(12);
                    outRect.set(p, p, 0, 0);
                }
            });

            // The initially highlighted font comes from CommonSetting's stored position.
            fontAdapter.setSelectedPosition(CommonSetting.instance().getSrtPosition());
            fontSizeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label follows every progress change, whether from the user or from code.
                    fontSizeTv.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Saving sits inside the listener check, so with no listener the drag changes
                    // only the label. The old value then comes back the next time the dialog is
                    // built.
                    if (listener != null) {
                        listener.onFontSizeChanged(seekBar.getProgress());
                        SPUtils.put("FontSize", seekBar.getProgress());
                    }
                    // The tracking call runs at every touch end, whether or not a listener is set.
                    GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
                }
            });

            fontIntervalSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    fontIntervalTv.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        listener.onFontIntervalChanged(seekBar.getProgress());
                        SPUtils.put("FontInterval", seekBar.getProgress());
                    }
                    GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
                }
            });

            lineIntervalSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    lineIntervalTv.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        listener.onLineIntervalChanged(seekBar.getProgress());
                        SPUtils.put("LineInterval", seekBar.getProgress());
                    }
                    GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
                }
            });

            topMarginSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    topMarginTv.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        // The field is stored first so later left or right changes send this top
                        // value. Dragging top to 20 with left and right at 10 reports (20, 10,
                        // 10).
                        FontSettingDialogs.FontSettingBuilder.this.topMargin = seekBar.getProgress();
                        listener.onMarginChanged(seekBar.getProgress(), leftMargin, rightMargin);
                        SPUtils.put("TopMargin", seekBar.getProgress());
                    }
                    GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
                }
            });

            leftMarginSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    leftMarginTv.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        // The left margin is saved the same way, so top or right changes made
                        // later report it.
                        FontSettingDialogs.FontSettingBuilder.this.leftMargin = seekBar.getProgress();
                        listener.onMarginChanged(topMargin, seekBar.getProgress(), rightMargin);
                        SPUtils.put("LeftMargin", seekBar.getProgress());
                    }
                    GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
                }
            });

            rightMarginSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    rightMarginTv.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        // The right margin is saved the same way, so top or left changes made
                        // later report it.
                        FontSettingDialogs.FontSettingBuilder.this.rightMargin = seekBar.getProgress();
                        listener.onMarginChanged(topMargin, leftMargin, seekBar.getProgress());
                        SPUtils.put("RightMargin", seekBar.getProgress());
                    }
                    GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
                }
            });
        }


        /**
         * The position indexes the color adapter, whose item title holds the color reported.
         */
        private void onFontItemClick(ColorAdapter adapter, BaseQuickAdapter baseAdapter, View view, int position) {

            String title = adapter.getItemOrNull(position).title;
            if (listener != null) {
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB; any other title
                // makes it throw.
                listener.onColorSelected(Color.parseColor(title));
            }
        }

        private void onCloseClick(View view) {
            // The dialog is dismissed before the close click is tracked.
            dismiss();
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
        }

        // Shows only the settings panel that belongs to the selected tab.
        private void onTabClick(RecyclerView recyclerView, View view, int pos) {

            tabAdapter.setSelectedTab(pos);
            TextBean textBean = tabAdapter.getTabItem(pos);
            // All four panels are hidden first, then tab ids 1 to 4 reveal one each, and any other
            // id leaves all hidden. INVISIBLE keeps each panel's space, so the sheet's height does
            // not jump between tabs.
            colorRv.setVisibility(View.INVISIBLE);
            fontRv.setVisibility(View.INVISIBLE);
            permutationLl.setVisibility(View.INVISIBLE);
            marginLl.setVisibility(View.INVISIBLE);
            switch (textBean.id) {
                case 1:
                    colorRv.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    fontRv.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    permutationLl.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    marginLl.setVisibility(View.VISIBLE);
                    break;
            }
        }


        /**
         * Returns the builder so the call can be chained.
         */
        public FontSettingBuilder setListener(@Nullable FontSettingListener listener) {
            this.listener = listener;
            return this;
        }
    }
}

/*
 * Bottom sheet for editing a text item through three tabs (content, font, color) and a done
 * button. onCreate wires the tabs to onClick, which marks the tapped tab as selected and shows
 * only its panel: the EditText, a 4-column font grid or a 12-column color grid. Changes reach the
 * caller through three ItemClickListeners. Each text change reports 0, and each font or color pick
 * reports the tapped position; the caller then reads getText or getColorName for the value. All
 * three listeners must be set before the user interacts, and setText needs the views that onCreate
 * looks up.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvavik.aiczmj.aidraw.DataManager;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.ui.adapter.rv.FontListAdapter;
import com.ixvavik.aiczmj.ui.adapter.rv.ColorAdapter;
import com.ixvavik.aiczmj.callback.ItemClickListener;
import com.ixvavik.aiczmj.network.bean.TextBean;

public class TextStyleDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView contentTab;
    TextView fontTab;
    TextView colorTab;
    TextView completeTab;
    private EditText editText;
    private RecyclerView fontRecycler;
    private RecyclerView colorRecycler;
    private FontListAdapter fontAdapter;
    private ColorAdapter colorAdapter;
    ItemClickListener textListener;
    ItemClickListener fontListener;
    ItemClickListener colorListener;
    /**
     * Copy of the EditText contents, refreshed on every change; null until the first change.
     */
    private String text;
    /**
     * Title of the last tapped color entry; null until a color is picked.
     */
    private String colorName;

    public String getColorName() {
        return colorName;
    }

    /**
     * Changing the EditText fires afterTextChanged, so this also updates text and calls
     * textListener with 0.
     */
    public void setText(String content) {
        editText.setText(content);
    }

    public String getText() {
        return text;
    }

    public TextStyleDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setFontListener(ItemClickListener listener) {
        fontListener = listener;
    }

    public void setTextListener(ItemClickListener textListener) {
        this.textListener = textListener;
    }

    public void setColorListener(ItemClickListener colorListener) {
        this.colorListener = colorListener;
    }

    @Override
    public void onClick(View view) {
        // Each tab case selects its own tab and clears the other two, so only one tab and one
        // panel are active at a time.
        switch (view.getId()) {
            case R.id.tv_content: {
                contentTab.setSelected(true);
                fontTab.setSelected(false);
                colorTab.setSelected(false);
                editText.setVisibility(View.VISIBLE);
                fontRecycler.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.GONE);
            }
            break;
            case R.id.tv_font: {
                fontTab.setSelected(true);
                contentTab.setSelected(false);
                colorTab.setSelected(false);
                editText.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.GONE);
                fontRecycler.setVisibility(View.VISIBLE);

            }
            break;
            case R.id.tv_color: {
                colorTab.setSelected(true);
                contentTab.setSelected(false);
                fontTab.setSelected(false);
                editText.setVisibility(View.GONE);
                fontRecycler.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.VISIBLE);
            }
            break;
            // Done only dismisses; every edit and pick has already been delivered through the
            // listeners.
            case R.id.tv_complete: {
                dismiss();
            }
            break;
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_triple_cover);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }
        contentTab = findViewById(R.id.tv_content);
        fontTab = findViewById(R.id.tv_font);
        colorTab = findViewById(R.id.tv_color);
        completeTab = findViewById(R.id.tv_complete);
        editText = findViewById(R.id.et);
        fontRecycler = findViewById(R.id.rv_font);
        colorRecycler = findViewById(R.id.rv_color);
        // Initial tab state; onClick keeps exactly one tab selected from here on.
        contentTab.setSelected(true);
        fontTab.setSelected(false);
        colorTab.setSelected(false);
        contentTab.setOnClickListener(this);
        fontTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        completeTab.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored before the callback so the listener can read the new value through
                // getText.
                text = editText.getText().toString();
                // The index is always 0 for text changes; the text itself is only available
                // through getText.
                textListener.onItemsClick(0);
            }

        });
        fontAdapter = new FontListAdapter();
        fontAdapter.setNewInstance(DataManager.getInstance().createEmptyList());
        fontAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter1, @NonNull View view, int position) {
                // The adapter records the tapped position before the caller is told about it.
                fontAdapter.setSelectedPosition(position);
                fontListener.onItemsClick(position);
            }
        });
        fontRecycler.setAdapter(fontAdapter);
        // Fonts are laid out four per row.
        fontRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        colorAdapter = new ColorAdapter();
        colorAdapter.setNewInstance(DataManager.getInstance().getColorPalette());
        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter1, @NonNull View view, int position) {
                // colorName is set before the callback so colorListener can read it through
                // getColorName.
                colorName = ((TextBean) colorAdapter.getItemOrNull(position)).title;
                colorListener.onItemsClick(position);
            }
        });
        colorRecycler.setAdapter(colorAdapter);
        // Colors are laid out twelve per row.
        colorRecycler.setLayoutManager(new GridLayoutManager(context, 12));

    }

}

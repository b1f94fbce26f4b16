/*
 * Bottom-sheet picker where the user chooses the default option, one or more preset options from a
 * grid, or typed custom text, and a single string goes to OnSelectListener. The three inputs
 * exclude one another: picking the default clears the grid checks, typing clears the grid checks
 * and the default, and tapping a grid item clears the typed text and the default. Options, title,
 * multi-choice mode and listener must be set before show(), since onCreate builds the title and
 * adapter from them and Sure reads options and calls the listener.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.ui.adapter.MarkAdapter;
import com.ixvavik.aiczmj.utils.StringUtil;

import java.util.HashMap;

public class MarkDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    ImageView closeView;
    OnSelectListener listener;
    Context context;
    GridView markGrid;
    LinearLayout defaultLayout;
    EditText customInput;
    String[] options;
    TextView sureView;
    MarkAdapter adapter;
    /**
     * True while the default choice is selected; Sure then reports an empty string.
     */
    boolean defaultChecked = true;
    TextView defaultText;
    TextView titleView;
    boolean multiChoice = false;
    /**
     * Maps grid position to its checked flag and is shared with MarkAdapter; positions missing
     * from the map count as unchecked.
     */
    HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    String customText;
    String title;
    public interface OnSelectListener {
        void onSelect(String text);
    }

    public MarkDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setTitleText(String text) {
        this.title = text;
    }


    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the default when it is already selected only deselects it. Selecting it clears
        // every grid check.
        if (id == R.id.m_default_ll) {
            if (defaultChecked) {
                defaultChecked = false;
            } else {
                defaultChecked = true;
                checkedMap.clear();
                adapter.setCheckedMap(checkedMap);
                adapter.notifyDataSetChanged();
            }
            refreshDefaultState();
        } else if (id == R.id.m_sure_tv) {
            customText = customInput.getText().toString();
            if (defaultChecked) {
                listener.onSelect("");
            } else {
                if (!StringUtil.isEmpty(customText)) {
                    listener.onSelect(customText);
                } else {
                    String result = "";
                    for (int i = 0; i < options.length; i++) {
                        if (checkedMap.get(i) != null && checkedMap.get(i)) {
                            if (StringUtil.isEmpty(result)) {
                                result = options[i];
                            } else {
                                result = result + "、" + options[i];
                            }
                        }
                    }
                    listener.onSelect(result);
                }
            }
            dismiss();
        } else if (id == R.id.m_close_iv) {
            dismiss();
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_option_mark);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }
        titleView = findViewById(R.id.m_title_tv);
        closeView = findViewById(R.id.m_close_iv);
        defaultLayout = findViewById(R.id.m_default_ll);
        defaultText = findViewById(R.id.m_default_tv);
        customInput = findViewById(R.id.m_custom_et);
        markGrid = findViewById(R.id.m_mark_gv);
        sureView = findViewById(R.id.m_sure_tv);

        // In multi-choice mode a grey hint is added to the title through HTML.
        if (multiChoice) {
            titleView.setText(Html.fromHtml(title + "<font color='#999999'>(可多选)</font>"));
        } else {
            titleView.setText(title);
        }

        customInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text clears the grid and the default. The setText("") in
                // onItemClick therefore does not undo the grid check it just made.
                if (s.toString().length() > 0) {
                    checkedMap.clear();
                    adapter.setCheckedMap(checkedMap);
                    adapter.notifyDataSetChanged();
                    if (defaultChecked) {
                        defaultChecked = false;
                        refreshDefaultState();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        adapter = new MarkAdapter(context);
        adapter.setCheckedMap(checkedMap);
        adapter.setTitles(options);
        markGrid.setAdapter(adapter);
        markGrid.setOnItemClickListener(this);

        closeView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
    }

    /**
     * Highlights the default row's background and text color when defaultChecked is true.
     */
    private void refreshDefaultState() {
        defaultLayout.setBackgroundResource(defaultChecked ? R.drawable.rect_theme_white_8 : R.drawable.rect_white_8);
        defaultText.setTextColor(ContextCompat.getColor(context, defaultChecked ? R.color.theme_color : R.color.title_color));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Multi-choice toggles only the tapped position. Single choice clears the map first, so at
        // most one position is true, and tapping the checked item leaves none checked.
        if (multiChoice) {
            if (checkedMap.get(position) != null && checkedMap.get(position)) {
                checkedMap.put(position, false);
            } else {
                checkedMap.put(position, true);
            }
        } else {
            if (checkedMap.get(position) != null && checkedMap.get(position)) {
                checkedMap.clear();
                checkedMap.put(position, false);
            } else {
                checkedMap.clear();
                checkedMap.put(position, true);
            }
        }

        adapter.setCheckedMap(checkedMap);
        adapter.notifyDataSetChanged();
        defaultChecked = false;
        refreshDefaultState();
        customInput.setText("");
        GravityEngineAutoTrackHelper.trackListView(parent, view, position);
    }
}

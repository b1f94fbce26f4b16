// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader: a line of status text above the content.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * This stub shows text only, without the library's arrow, spinner and update time.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        setPadding(0, 16, 0, 16);
        setVisibility(GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showStatus(String text) {
        setText(text);
        setVisibility(text == null ? GONE : VISIBLE);
    }
}

// Stand-in for ZLoading's ZLoadingDialog: a plain dialog with a spinning progress bar and a hint line.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Gathers chained settings and, on the first show, builds one platform Dialog holding a tinted
 * ProgressBar over a hint line, whereas ZLoading draws its own animated view for the chosen
 * Z_TYPE.
 */
public class ZLoadingDialog {
    private final Context context;
    private Dialog dialog;
    private int loadingColor = Color.GRAY;
    private String hintText = "";
    private float hintTextSize = 14f;
    private int hintTextColor = Color.DKGRAY;
    private int backgroundColor = Color.WHITE;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    /** Every type shows as the one spinner here. */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    /** The spinner's speed is the platform's own. */
    public ZLoadingDialog setDurationTime(double ratio) {
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hintText = text;
        return this;
    }

    public ZLoadingDialog setHintTextSize(float sp) {
        hintTextSize = sp;
        return this;
    }

    /** setLoadingColor */
    public ZLoadingDialog IL丨L(int color) {
        loadingColor = color;
        return this;
    }

    /** setHintTextColor */
    public ZLoadingDialog iiIlLlIIl(int color) {
        hintTextColor = color;
        return this;
    }

    /** setDialogBackgroundColor */
    public ZLoadingDialog LiLl1L(int color) {
        backgroundColor = color;
        return this;
    }

    /** show */
    public Dialog i丨lliIi() {
        if (dialog == null) {
            dialog = new Dialog(context);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(48, 48, 48, 48);
            box.setBackgroundColor(backgroundColor);
            ProgressBar bar = new ProgressBar(context);
            bar.setIndeterminate(true);
            bar.setIndeterminateTintList(ColorStateList.valueOf(loadingColor));
            box.addView(bar);
            TextView hint = new TextView(context);
            hint.setText(hintText);
            hint.setTextColor(hintTextColor);
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize);
            box.addView(hint);
            dialog.setContentView(box);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        dialog.show();
        return dialog;
    }

    /** cancel */
    public void ilL1lLl丨() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /** dismiss */
    public void iiLl丨11LI() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

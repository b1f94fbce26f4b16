/*
 * Builds a confirm/cancel prompt from the dialog_ask layout. Each constructor stores the context
 * and then calls initContent, which inflates the layout, hides the title or message view when its
 * text is empty, and routes both buttons to this dialog's onClick. A button click dismisses the
 * dialog first, then reports confirm or cancel to the optional AskListener, and finally records
 * the click with the tracking helper. The setters used after construction act on views that
 * initContent has already looked up, so they can be called any time after a constructor returns.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.utils.StringUtil;

public class AskDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Optional; while it is null, a button click only dismisses the dialog.
     */
    protected AskListener listener;
    private TextView contentText;
    private TextView cancelButton;
    private View verticalSepLine;
    protected Context context;
    private TextView titleText;

    private void initContent(String title, CharSequence content, String confirmText, String cancelText) {
        // A tap outside closes the dialog without going through onClick, so no AskListener method
        // is called on that path by this class.
        setCanceledOnTouchOutside(true);
        // Inflated with no parent; setContentView at the end of this method is what attaches the
        // root.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_ask, null, false);
        titleText = (TextView) root.findViewById(R.id.title);
        // An empty or null title hides the view with GONE, so the layout leaves no blank space for
        // it.
        if (StringUtil.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        verticalSepLine = root.findViewById(R.id.ver_sep_line);
        contentText = (TextView) root.findViewById(R.id.content);
        // TextUtils.isEmpty takes any CharSequence, so styled content such as a SpannableString is
        // set without being turned into a String.
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
        }

        TextView okButton = (TextView) root.findViewById(R.id.dlg_ok);
        // When confirmText is empty the label from the layout is kept; the cancel button below
        // follows the same rule.
        if (!StringUtil.isEmpty(confirmText))
            okButton.setText(confirmText);
        okButton.setOnClickListener(this);

        cancelButton = (TextView) root.findViewById(R.id.dlg_cancel);
        if (!StringUtil.isEmpty(cancelText))
            cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(this);
        setContentView(root);

    }

    public AskDialog(Context context, String title, CharSequence content) {
        super(context);
        this.context = context;
        initContent(title, content, null, null);
    }


    public void setContentGravity(int gravity) {
        contentText.setGravity(gravity);
    }

    /**
     * Only replaces the text; if the constructor hid the title because it was empty, the view
     * stays GONE and this text is not shown.
     */
    public void setTitle(SpannableString spannableString) {
        titleText.setText(spannableString);
    }

    public void setListener(AskListener listener) {
        this.listener = listener;
    }

    public AskDialog(Context context, String title, String content, String confirmText, String cancelText) {

        super(context);
        this.context = context;

        initContent(title, content, confirmText, cancelText);
    }

    public AskDialog(Context context, String title, String content, String confirmText, String cancelText,int gravity) {

        super(context);
        // requestWindowFeature must run before any content is set, which is why it comes before
        // initContent and its setContentView call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the backgrounds drawn by the layout
        // itself are visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        this.context = context;
        initContent(title, content, confirmText, cancelText);
    }

    public AskDialog(Context context, String title, CharSequence content, String confirmText, String cancelText,boolean flag) {

        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        initContent(title, content, confirmText, cancelText);

    }

    /**
     * Unlike setContentGravity, this does nothing instead of failing when contentText is null.
     */
    public void setContentGravityIfPresent(int gravity) {
        if (contentText != null) {
            contentText.setGravity(gravity);
        }
    }

    /**
     * 隐藏 cancel 按钮
     */
    public void hideCancelButton() {
        // The separator view is hidden along with the button so it is not left showing on its own.
        this.cancelButton.setVisibility(View.GONE);
        this.verticalSepLine.setVisibility(View.GONE);
    }

    /**
     * Both callbacks run after dismiss() has already been called on the dialog.
     */
    public interface AskListener {
        public void onConfirm();

        public void onCancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_ok:
                // Dismissing before the callback means the dialog is already closing when the
                // listener runs.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.dlg_cancel:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        // Runs for every click, after any listener callback has returned.
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
    }
}

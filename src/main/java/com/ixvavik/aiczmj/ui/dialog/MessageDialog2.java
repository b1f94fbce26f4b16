/*
 * Wraps a Dialog with a loading theme that shows one updatable text line and forwards back presses
 * and cancels to a listener fixed at construction.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavik.aiczmj.R;

/**
 * Progress dialog with one message line. Back press reports onBackClick and any cancel reports
 * onDialogCancel; it starts not cancelable, so back only closes it after setCancelable(true).
 */
public class MessageDialog2 extends Dialog {

    public interface DialogListener {
        void onBackClick();

        void onDialogCancel();
    }

    private final TextView messageTv;
    private final DialogListener listener;

    public MessageDialog2(@NonNull Context context, String message, DialogListener listener) {
        super(context, R.style.Loading_Layout);
        this.listener = listener;
        setContentView(R.layout.dialog_message2);
        messageTv = findViewById(R.id.txt_info);
        messageTv.setText(message);
        setCancelable(false);
        // Outside touches stay ignored unless a caller turns this back on.
        setCanceledOnTouchOutside(false);
        // Fires on cancel only; closing through hideDialog calls dismiss, which does not reach
        // this listener.
        setOnCancelListener(dialog -> {
            if (this.listener != null) {
                this.listener.onDialogCancel();
            }
        });
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void showDialog() {
        // The isShowing guards make repeated showDialog or hideDialog calls do nothing.
        if (!isShowing()) {
            show();
        }
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Runs before super, so when cancelable the listener hears onBackClick first and then
        // onDialogCancel.
        if (listener != null) {
            listener.onBackClick();
        }
        super.onBackPressed();
    }
}

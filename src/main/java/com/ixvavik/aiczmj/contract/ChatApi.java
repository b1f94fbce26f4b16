package com.ixvavik.aiczmj.contract;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hjq.toast.Iu4e28IL11;

/**
 * Toast and soft-keyboard helpers shared by screens, dialogs, views and services.
 */
public interface ChatApi {

    /**
     * Safe from any thread; empty text shows nothing.
     */
    default void showToast(CharSequence text) {
        Iu4e28IL11.iiI1(text);
    }

    /**
     * True when the focused view is an EditText and the touch falls outside it.
     */
    default boolean shouldHideKeyboard(View focusedView, MotionEvent event) {
        if (!(focusedView instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        focusedView.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        return event.getX() < left || event.getX() > left + focusedView.getWidth()
            || event.getY() < top || event.getY() > top + focusedView.getHeight();
    }

    default void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager =
            (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

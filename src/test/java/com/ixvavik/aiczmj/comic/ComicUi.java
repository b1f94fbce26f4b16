/*
 * Helpers shared by the comic tests that locate views by their visible text, tap them, and collect
 * all texts under a view. find searches a tree for an exact text, and tap(Activity, String) first
 * searches the latest showing dialog, then the activity window. tap(View) then either simulates a
 * list row press or clicks the nearest clickable ancestor. waitFor advances the main looper clock
 * and lets Launcher settle until a condition holds.
 */
package com.ixvavik.aiczmj.comic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvavik.aiczmj.Launcher;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Taps by visible text (DialogX menus and dialogs included) and reads the texts under one view. */
public final class ComicUi {
    /**
     * Only static helpers, so no instances are made.
     */
    private ComicUi() {
    }

    /** The last visible TextView showing exactly this text: a dialog drawn over the screen comes last. */
    public static View find(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree. Children are walked from last to
        // first, so the match found first is the one drawn on top. The text must equal the trimmed
        // TextView text exactly.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return root instanceof TextView && text.equals(((TextView) root).getText().toString().trim()) ? root : null;
    }

    public static void tap(Activity activity, String text) {
        // A showing dialog is searched before the activity. When a menu and the screen both show
        // the same word, the dialog's copy is the one tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) view = find(activity.getWindow().getDecorView(), text);
        // The failure message lists every text the activity shows, which helps when a label has
        // changed.
        if (view == null) throw new AssertionError("no " + text + " in " + Launcher.texts(activity));
        tap(view);
    }

    /** A list row gets a finger down first: DialogX menus ignore a click that no touch started. */
    static void tap(View view) {
        // The loop climbs until the parent is an AdapterView, so row ends as the list item that
        // holds the view.
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            long t = SystemClock.uptimeMillis();
            // A DOWN followed by CANCEL marks the row as touched without the touch itself
            // producing a click. The click is then made once through performItemClick with the
            // row's position and id.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, row.getLeft() + 5, row.getTop() + 5, 0));
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            // Idling the main looper runs the work the item click posted before the caller checks
            // the result.
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        Launcher.click(view);
    }

    /**
     * Texts come depth-first, a view's own text before its children's, in child order. Blank texts
     * are dropped, and a hidden view yields an empty list.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Lets the app's clock run in steps of five seconds (its polling interval) until the condition holds. */
    static void waitFor(Launcher launcher, BooleanSupplier condition, int steps) throws Exception {
        // The condition is checked before each step, so the clock advances at most steps × 5 s.
        // When it never holds, the method simply returns, and the caller's next assertion reports
        // the failure.
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            launcher.settle(1500);
        }
    }
}

package com.ixvavik.aiczmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavik.aiczmj.aiui.activity.mine.MobileLoginActivity;
import com.ixvavik.aiczmj.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts an activity the way a phone's launcher (or `am start`) would, follows the screens it opens
 * while the app settles, and reports what the top screen shows.
 */
public final class Launcher {
    /** Screens opened by earlier tests: Robolectric keeps static state, such as RxBus subscribers. */
    private static final List<ActivityController<? extends Activity>> LEFT = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public Launcher() {
        for (ActivityController<? extends Activity> c : LEFT) {
            if (c.get().isDestroyed()) continue;
            try {
                c.pause().stop();
            } catch (RuntimeException ignored) {
                // already paused or stopped
            }
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // its test's app is gone
            }
        }
        LEFT.clear();
    }

    /** component: null for the manifest's launcher, else a class name (".x.Y" is relative to the package). */
    public Activity start(String component, Map<String, String> extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (component == null || component.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new IllegalStateException("the manifest names no launcher activity");
            intent.setClassName(app, info.activityInfo.name);
        } else {
            intent.setClassName(app, component.startsWith(".") ? app.getPackageName() + component : component);
        }
        putExtras(intent, extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(intent);
        return settle(8000);
    }

    /**
     * The app as a user who agreed to the consent earlier finds it: the launcher opens and
     * settles on the main screen, with the SDKs set up.
     */
    public Activity startApp() throws Exception {
        SPUtils.put("agree_permission", true);
        return start(null, new java.util.HashMap<>());
    }

    /** Opens an activity of the app on top of the running app, as `am start` would. */
    public Activity open(Class<? extends Activity> activity, Map<String, String> extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        putExtras(intent, extras);
        open(intent);
        return settle(8000);
    }

    /**
     * Logs in by SMS on the app's login screen as a user would: types the number, asks for the
     * code, types the code the stand-in sent, ticks the agreement and logs in.
     */
    public Activity login(String phone) throws Exception {
        Activity screen = open(MobileLoginActivity.class, new java.util.HashMap<>());
        ((EditText) screen.findViewById(R.id.m_phone_et)).setText(phone);
        click(screen.findViewById(R.id.m_code_tv));
        settle(3000);
        ((EditText) screen.findViewById(R.id.m_code_et)).setText(TestBaseApplication.server().smsCode(phone));
        click(screen.findViewById(R.id.m_choice_iv));
        click(screen.findViewById(R.id.m_login_tv));
        return settle(5000);
    }

    /** A tap: the click, then the frame it starts (ButterKnife ignores a second tap in the same frame). */
    public static void click(View view) {
        if (!view.performClick()) throw new AssertionError("nothing took the click on " + view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** String extras; "name:int" as the key puts an int, as am start's --ei would. */
    private static void putExtras(Intent intent, Map<String, String> extras) {
        for (Map.Entry<String, String> e : extras.entrySet()) {
            if (e.getKey().endsWith(":int")) {
                intent.putExtra(e.getKey().substring(0, e.getKey().length() - 4), Integer.parseInt(e.getValue()));
            } else {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
    }

    /** Runs the main looper and background work for up to ms milliseconds, opening each screen started meanwhile. */
    public Activity settle(long ms) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + ms;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 10) {
            // the app's clock moves on with the real one, so delayed posts run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(100);
            }
        }
        return top();
    }

    /** Settles until done holds, for work that takes several round trips to the stand-in, or up to ms. */
    public Activity settleUntil(java.util.function.BooleanSupplier done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(500);
        }
        return top();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
        stack.add(c);
        LEFT.add(c);
        c.setup();
    }

    /** Back on a screen after the one over it closed: a phone resumes it, settle() leaves it stopped. */
    public void resume(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                c.restart().resume();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalArgumentException(activity + " was not opened here");
    }

    /** A configuration change, such as a rotation: the screen is built again from its saved state. */
    public Activity recreate(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                c.recreate();
                shadowOf(Looper.getMainLooper()).idle();
                return c.get();
            }
        }
        throw new IllegalArgumentException(activity + " was not opened here");
    }

    /** The screen on top: the newest activity that has not finished. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The texts shown: the top activity's, then those of a dialog shown over it. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        if (activity != null) collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the top activity (and a dialog over it) into a PNG file. */
    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package com.ixvavik.aiczmj.comic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.TestBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

// temporary probe, deleted after use
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ComicProbeTmpTest {
    static void p(String s, Activity a) {
        System.out.println("PROBE " + s + " | " + (a == null ? null : a.getClass().getSimpleName() + " " + a.isFinishing()) + " | toast=" + ShadowToast.getTextOfLatestToast() + " | " + Launcher.texts(a));
    }
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = find(((ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
        return null;
    }
    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in " + Launcher.texts(a));
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        if (row.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int pos = list.getPositionForView(row);
            long t = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_CANCEL, row.getLeft() + 5, row.getTop() + 5, 0));
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return;
        }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        Launcher.click(v);
    }

    @Test
    public void works() throws Exception {
        Launcher l = new Launcher();
        Activity main = l.startApp();
        l.login("13900081002");
        TestBaseApplication.server().addProject("13900081002", "【场景：雨夜的车站】\n林夏：你终于回来了。\n陈默：我答应过你。", true);
        TestBaseApplication.server().addProject("13900081002", "【场景：竹林】\n阿青：看剑。", false);
        Launcher.click(main.findViewById(R.id.works_ll));
        RecyclerView rv = main.findViewById(R.id.work_rv);
        for (int i = 0; i < 5; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            l.settle(2000);
            System.out.println("PROBE works " + i + " " + rv.getAdapter().getItemCount());
            for (int j = 0; j < rv.getChildCount(); j++) System.out.println("PROBE   row " + j + " " + texts(rv.getChildAt(j)));
        }
        Launcher.click(rv.getChildAt(1).findViewById(R.id.iv_more));
        l.settle(1000);
        p("menu", main);
        tap(main, "重命名");
        l.settle(1000);
        p("rename", main);
        EditText et = findEdit(main.getWindow().getDecorView());
        et.setText("重逢");
        tap(main, "确定");
        l.settle(2000);
        p("renamed", main);
        Launcher.click(rv.getChildAt(1));
        Activity pv = l.settle(2000);
        p("preview", pv);
        pv.finish(); l.settle(500);
        Launcher.click(rv.getChildAt(1).findViewById(R.id.tvWorkDownLoad));
        Activity vip = l.settle(3000);
        p("download", vip);
        vip.finish(); l.settle(500);
        Launcher.click(rv.getChildAt(0).findViewById(R.id.iv_more));
        l.settle(1000);
        tap(main, "删除");
        l.settle(1000);
        p("delete?", main);
        tap(main, "删除");
        l.settle(2000);
        p("deleted", main);
        Launcher.click(rv.getChildAt(0).findViewById(R.id.err_tv));
        System.out.println("PROBE next " + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
    static EditText findEdit(View v) {
        if (v instanceof EditText && v.getVisibility() == View.VISIBLE) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { EditText f = findEdit(((ViewGroup) v).getChildAt(i)); if (f != null) return f; }
        return null;
    }
    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(v, out); return out;
    }
    static void collect(View view, java.util.List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}

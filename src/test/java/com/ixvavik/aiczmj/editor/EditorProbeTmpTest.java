package com.ixvavik.aiczmj.editor;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// temporary probe, deleted after use
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class EditorProbeTmpTest {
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
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        Launcher.click(v);
    }

    @Test
    public void editor() throws Exception {
        Launcher l = new Launcher();
        Activity main = l.startApp();
        l.login("13900091001");
        l.settle(1000);
        Launcher.click(main.findViewById(R.id.m_home_ll));
        Launcher.click(main.findViewById(R.id.ll_create_script));
        Activity create = l.settle(2000);
        p("create", create);
        ((EditText) create.findViewById(R.id.et_plot)).setText("少年林夏在雨夜车站捡到一把旧伞和一封信");
        Launcher.click(create.findViewById(R.id.btn_generate));
        Activity gen = l.settle(8000);
        p("gen", gen);
        Launcher.click(gen.findViewById(R.id.btn_use));
        l.settle(500);
        Intent req = shadowOf(create).getNextStartedActivityForResult().intent;
        System.out.println("PROBE req " + req);
        shadowOf(create).receiveResult(req, shadowOf(gen).getResultCode(), shadowOf(gen).getResultIntent());
        Activity ed = l.settle(8000);
        p("editor", ed);
        RecyclerView tabs = ed.findViewById(R.id.rv_page_tabs);
        for (int i = 0; i < 3; i++) {
            Launcher.click(tabs.getChildAt(i));
            l.settle(500);
            p("tab" + i, ed);
        }
        Launcher.click(tabs.getChildAt(0));
        l.settle(500);
        RecyclerView rv = ed.findViewById(R.id.rv_assets);
        Launcher.click(ed.findViewById(R.id.tv_generate_all));
        l.settle(2000);
        p("points", ed);
        tap(ed, "确认");
        l.settle(15000);
        p("generated", ed);
        Launcher.click(rv.getChildAt(0));
        l.settle(1000);
        p("menu", ed);
        Launcher.png(ed, new java.io.File("target-teditor/probe-menu.png"));
    }
}

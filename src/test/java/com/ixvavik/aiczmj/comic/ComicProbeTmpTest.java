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
        if (v instanceof ViewGroup) for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) { View f = find(((ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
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
    public void script() throws Exception {
        Launcher l = new Launcher();
        Activity main = l.startApp();
        Launcher.click(main.findViewById(R.id.ll_create_script));
        Activity c = l.settle(2000);
        p("create", c);
        Launcher.click(c.findViewById(R.id.btn_generate));
        p("empty", c);
        StringBuilder sb = new StringBuilder(); for (int i = 0; i < 60; i++) sb.append("少年在雨夜重逢旧友，");
        ((EditText) c.findViewById(R.id.et_plot)).setText(sb);
        System.out.println("PROBE len " + ((EditText) c.findViewById(R.id.et_plot)).getText().length() + " " + ((TextView) c.findViewById(R.id.tv_plot_count)).getText());
        Launcher.click(c.findViewById(R.id.btn_generate));
        Activity lg = l.settle(2000);
        p("loggedout", lg);
        lg.finish();
        l.login("13900081003");
        ((EditText) c.findViewById(R.id.et_plot)).setText("少年在雨夜重逢旧友。两人决定一起出发。");
        Launcher.click(c.findViewById(R.id.btn_generate));
        Activity g = l.settle(5000);
        p("gen", g);
        Launcher.click(g.findViewById(R.id.btn_use));
        System.out.println("PROBE result " + shadowOf(g).getResultCode() + " " + shadowOf(g).getResultIntent().getStringExtra("script"));
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(g).getResultIntent());
        System.out.println("PROBE next " + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() + " finishing " + c.isFinishing());
    }

    @Test
    public void materials() throws Exception {
        Launcher l = new Launcher();
        Activity main = l.startApp();
        Launcher.click(main.findViewById(R.id.m_material_ll));
        l.settle(2000);
        p("mat", main);
        tap(main, "古风");
        l.settle(2000);
        p("gufeng", main);
        ((EditText) main.findViewById(R.id.et_search)).setText("侠");
        l.settle(2000);
        p("search", main);
        View page = main.findViewById(R.id.vp_material_content);
        RecyclerView rv = findRv(page);
        System.out.println("PROBE rv " + rv + " " + rv.getChildCount());
        Launcher.click(rv.getChildAt(0).findViewById(R.id.iv_favorite));
        Activity lg = l.settle(2000);
        p("fav-loggedout", lg);
        lg.finish();
        l.login("13900081004");
        Launcher.click(rv.getChildAt(0).findViewById(R.id.iv_favorite));
        l.settle(2000);
        p("fav", main);
        tap(main, "收藏");
        l.settle(2000);
        p("favtab", main);
        Launcher.click(main.findViewById(R.id.m_home_ll));
        Launcher.click(main.findViewById(R.id.tv_role_library));
        Activity lib = l.settle(3000);
        p("lib", lib);
        tap(lib, "女");
        l.settle(2000);
        p("female", lib);
        Launcher.click(lib.findViewById(R.id.mode_favorite_tab));
        l.settle(2000);
        p("libfav", lib);
    }
    static RecyclerView findRv(View v) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getChildCount() > 0 && ((RecyclerView) v).getChildAt(0).findViewById(R.id.iv_favorite) != null) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { RecyclerView f = findRv(((ViewGroup) v).getChildAt(i)); if (f != null) return f; }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void subtitles() throws Exception {
        Launcher l = new Launcher();
        l.startApp();
        l.login("13900081005");
        java.util.Map<String, Object> pj = TestBaseApplication.server().addProject("13900081005", "【场景：雨夜的车站】\n林夏：你终于回来了。\n陈默：我答应过你。", false);
        java.util.Map<String, Object> b0 = ((java.util.List<java.util.Map<String, Object>>) pj.get("storyboards")).get(0);
        HashMap<String, String> ex = new HashMap<>();
        ex.put("extra_script_id", (String) pj.get("id"));
        ex.put("extra_video_url", (String) b0.get("affirmVideo"));
        ex.put("extra_ratio_text", "9:16");
        Activity st = l.open(com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSubtitleSettingActivity.class, ex);
        l.settle(3000);
        p("setting", st);
        RecyclerView fonts = st.findViewById(R.id.rv_font);
        System.out.println("PROBE fonts " + fonts.getAdapter().getItemCount() + " children " + fonts.getChildCount());
        Launcher.click(fonts.getChildAt(1).findViewById(R.id.rl));
        l.settle(2000);
        System.out.println("PROBE font " + com.ixvavik.aiczmj.aidraw.FontDataManager.getInstance().getFontCode() + " " + com.ixvavik.aiczmj.utils.CommonSetting.instance().getSrtPosition());
        RecyclerView styles = st.findViewById(R.id.rvTextStyle);
        System.out.println("PROBE styles " + styles.getAdapter().getItemCount());
        Launcher.click(styles.getChildAt(2));
        Launcher.click(st.findViewById(R.id.m_switch_iv));
        ((android.widget.SeekBar) st.findViewById(R.id.caption_size_sb)).setProgress(40);
        p("set", st);
        Launcher.click(st.findViewById(R.id.layout_subtitle_proofread));
        Activity pr = l.settle(3000);
        p("proof", pr);
        RecyclerView rv = pr.findViewById(R.id.rv_subtitle_proofread);
        ((EditText) rv.getChildAt(0).findViewById(R.id.et_subtitle_text)).setText("改过的字幕");
        Launcher.click(pr.findViewById(R.id.tv_subtitle_proofread_confirm));
        l.settle(1000);
        p("after proof", l.top());
        Launcher.click(st.findViewById(R.id.layout_subtitle_position));
        Activity pos = l.settle(2000);
        p("pos", pos);
        View ind = pos.findViewById(R.id.tv_subtitle_position_indicator);
        long t = android.os.SystemClock.uptimeMillis();
        ind.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        ind.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 5, -5000, 0));
        ind.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, -5000, 0));
        p("dragged", pos);
        Launcher.click(pos.findViewById(R.id.tv_subtitle_position_confirm));
        l.settle(1000);
        p("after pos", l.top());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void storyboard() throws Exception {
        Launcher l = new Launcher();
        Activity main = l.startApp();
        l.login("13900081006");
        java.util.Map<String, Object> pj = TestBaseApplication.server().addProject("13900081006", "【场景：雨夜的车站】\n林夏：你拿着伞。\n陈默：还有这把剑和书。\n阿青：信在这里。\n小雨：钥匙呢？\n阿航：戒指也在。", false);
        Object b0 = ((java.util.List<Object>) pj.get("storyboards")).get(0);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        com.ixvavik.aiczmj.network.bean.StoryboardScene scene = gson.fromJson(gson.toJson(b0), com.ixvavik.aiczmj.network.bean.StoryboardScene.class);
        System.out.println("PROBE scene " + scene);
        com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicStoryboardVideoEditActivity.Companion.open(main, scene, 0, (String) pj.get("id"));
        Activity ed = l.settle(3000);
        p("edit", ed);
        for (int k = 0; k < 3; k++) {
            RecyclerView roles = ed.findViewById(R.id.rv_roles);
            Launcher.click(roles.getChildAt(roles.getChildCount() - 1));
            l.settle(500);
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            System.out.println("PROBE dialog " + (d == null ? null : d.isShowing()) + " " + Launcher.texts(ed));
            RecyclerView prv = d.findViewById(R.id.rv_picker_assets);
            Launcher.click(prv.getChildAt(k + 1));
            l.settle(500);
            p("added " + k, ed);
        }
        Launcher.click(ed.findViewById(R.id.btn_start_merge));
        l.settle(2000);
        p("quote", ed);
        tap(ed, "开始生成");
        l.settle(2000);
        p("generated", l.top());
        System.out.println("PROBE result " + shadowOf(ed).getResultCode() + " " + shadowOf(ed).getResultIntent().getExtras() + " fin " + ed.isFinishing());
        System.out.println("PROBE forresult " + shadowOf(main).getNextStartedActivityForResult().requestCode);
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

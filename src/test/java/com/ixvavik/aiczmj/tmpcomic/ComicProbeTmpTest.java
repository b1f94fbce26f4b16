package com.ixvavik.aiczmj.tmpcomic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.api.ApiClient2;
import com.ixvavik.aiczmj.iu4e28lliIi.callback.RequestCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// temporary probe of comic helper, deleted after use
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ComicProbeTmpTest {
    static String last;

    static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(60); }
    }

    static String call(Activity a, String c, String json) throws Exception {
        last = null;
        ApiClient2.request(a, c, json, new RequestCallback() {
            @Override public void onSuccess(String s) { last = s; }
            @Override public void onFailed(String s) { last = "FAIL " + s; }
        });
        idle(1500);
        return last;
    }

    static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) { CharSequence t = ((TextView) v).getText(); if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim()); }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static Activity host(Fragment f) throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle(3000);
        return a;
    }

    @Test
    public void probe() throws Exception {
        ((BaseApplication) RuntimeEnvironment.getApplication()).initSdks();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("PROBE 1303 " + call(a, "1303", "{\"typeid\":\"\",\"page\":1,\"pagesize\":10}"));
        // login
        String sms = call(a, "10001", "{\"telephone\":\"13800001111\"}");
        System.out.println("PROBE sms " + sms);
        String code = new JSONObject(sms).getJSONObject("data").getString("authcode");
        String login = call(a, "10002", "{\"authtype\":\"telephone\",\"telephone\":\"13800001111\",\"authcode\":\"" + code + "\",\"code\":\"" + code + "\"}");
        System.out.println("PROBE login " + login);
        JSONObject d = new JSONObject(login).getJSONObject("data");
        UserManager.userId = d.getString("userid");
        UserManager.getInstance().sessionId = d.getString("sid");

        Intent pi = new Intent(RuntimeEnvironment.getApplication(), com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicVideoPreviewActivity.class);
        pi.putExtra("extra_video_url", "http://127.0.0.1/x.mp4"); pi.putExtra("extra_title", "作品1");
        Activity pv = Robolectric.buildActivity(com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicVideoPreviewActivity.class, pi).setup().get();
        idle(500);
        System.out.println("PROBE preview " + texts(pv.getWindow().getDecorView(), new ArrayList<>()));
        pv.findViewById(R.id.btn_save_album).performClick();
        idle(500);
        System.out.println("PROBE save-> " + shadowOf(pv).getNextStartedActivity());

        com.ixvavik.aiczmj.network.bean.StoryboardScene scene = new com.ixvavik.aiczmj.network.bean.StoryboardScene();
        scene.setId("sb1"); scene.setStoryboradPrompt("雨夜 @r1# 等车");
        Intent si = new Intent(RuntimeEnvironment.getApplication(), com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicStoryboardVideoEditActivity.class);
        si.putExtra("extra_scene", scene); si.putExtra("extra_storyboard_index", 0); si.putExtra("extra_script_id", "s1");
        Activity sb = Robolectric.buildActivity(com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicStoryboardVideoEditActivity.class, si).setup().get();
        idle(2000);
        System.out.println("PROBE storyboard " + texts(sb.getWindow().getDecorView(), new ArrayList<>()));
        sb.findViewById(R.id.btn_start_merge).performClick();
        idle(2000);
        System.out.println("PROBE storyboard-dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());

        Intent ppi = new Intent(RuntimeEnvironment.getApplication(), com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSubtitlePositionActivity.class);
        ppi.putExtra("extra_script_id", "s1");
        Activity pos = Robolectric.buildActivity(com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSubtitlePositionActivity.class, ppi).setup().get();
        idle(500);
        System.out.println("PROBE position " + texts(pos.getWindow().getDecorView(), new ArrayList<>()));
        Intent pri = new Intent(RuntimeEnvironment.getApplication(), com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSubtitleProofreadActivity.class);
        pri.putExtra("extra_script_id", "s1"); pri.putExtra("extra_video_url", "http://127.0.0.1/x.mp4");
        Activity pr = Robolectric.buildActivity(com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSubtitleProofreadActivity.class, pri).setup().get();
        idle(2000);
        System.out.println("PROBE proofread " + texts(pr.getWindow().getDecorView(), new ArrayList<>()));
    }
}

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

        Activity home = host(new com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicFragment());
        System.out.println("PROBE home " + texts(home.getWindow().getDecorView(), new ArrayList<>()));
        Activity mat = host(new com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicMaterialFragment());
        System.out.println("PROBE material " + texts(mat.getWindow().getDecorView(), new ArrayList<>()));

        Activity lib = Robolectric.buildActivity(com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicRoleLibraryActivity.class).setup().get();
        idle(3000);
        System.out.println("PROBE rolelib " + texts(lib.getWindow().getDecorView(), new ArrayList<>()));

        Activity works = host(new com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicWorksFragment());
        System.out.println("PROBE works " + texts(works.getWindow().getDecorView(), new ArrayList<>()));

        Activity sc = Robolectric.buildActivity(com.ixvavik.aiczmj.aiui.aicomic.activity.AiScriptCreationActivity.class).setup().get();
        ((EditText) sc.findViewById(R.id.et_plot)).setText("雨夜的车站，两个多年未见的朋友重逢");
        sc.findViewById(R.id.btn_generate).performClick();
        Intent next = shadowOf(sc).getNextStartedActivity();
        System.out.println("PROBE next " + next);
        Activity gen = Robolectric.buildActivity(com.ixvavik.aiczmj.aiui.aicomic.activity.ScriptGenerationActivity.class, next).setup().get();
        idle(5000);
        System.out.println("PROBE gen " + texts(gen.getWindow().getDecorView(), new ArrayList<>()));

        Activity sub = Robolectric.buildActivity(com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSubtitleSettingActivity.class).setup().get();
        idle(3000);
        System.out.println("PROBE subtitle " + texts(sub.getWindow().getDecorView(), new ArrayList<>()));
    }
}

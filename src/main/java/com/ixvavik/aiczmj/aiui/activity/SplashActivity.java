package com.ixvavik.aiczmj.aiui.activity;

import android.content.Intent;

import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * Launcher. On first start it shows the consent screen and keeps the answer in "agree_permission";
 * once agreed it sets up the SDKs, fetches the remote config and opens the main screen.
 */
public class SplashActivity extends BaseActivity {

    private boolean mainOpened = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);
        if ((boolean) SPUtils.get("agree_permission", false)) {
            startApp();
        } else {
            startActivity(new Intent(this, StatementActivity.class));
        }
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(EditorState editorState) {
        if ("agree_xieyi".equals(editorState.sourcePath)) {
            SPUtils.put("agree_permission", true);
            startApp();
        } else if ("refuse_xieyi".equals(editorState.sourcePath)) {
            finish();
        }
    }

    private void startApp() {
        BaseApplication.getInstance().initSdks();
        // The main screen opens once the config request has answered, whatever the outcome.
        GrayControl.getInstance().fetchRemoteConfig(() -> runOnUiThread(this::openMain));
    }

    private void openMain() {
        if (mainOpened || isFinishing()) {
            return;
        }
        mainOpened = true;
        MainActivity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}

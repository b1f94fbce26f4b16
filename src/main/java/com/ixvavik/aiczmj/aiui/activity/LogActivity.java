/*
 * Shows, copies or deletes the log file "log/log.txt" in the app's files directory, depending on
 * which row is tapped. Every action reads the file again, so the screen always reflects its
 * current contents.
 */
package com.ixvavik.aiczmj.aiui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.baseutils.toast.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's log (log/log.txt, written by LogUtils.saveLogFile2): shows its last part, copies all
 * of it, or clears it.
 */
public class LogActivity extends BaseActivity {

    /**
     * Only the last 20000 characters are shown.
     */
    private static final int SHOWN_CHARS = 20000;

    LinearLayout mRootLl;
    TextView mTitleTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("日志");
    }

    private File logFile() {
        return new File(getFilesDir(), "log/log.txt");
    }

    /**
     * Returns "" both when the file is missing and when reading fails, so callers cannot tell the
     * two apart.
     */
    private String readLog() {
        File file = logFile();
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; the whole file is gathered in
            // memory before decoding as UTF-8.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_log_ll) {
            String log = readLog();
            TextView contentTv = findViewById(R.id.m_content_tv);
            // For a 25000-character log this is substring(5000), the last 20000 characters; a
            // shorter log is shown whole since the start index never drops below 0.
            contentTv.setText(log.isEmpty() ? "暂无日志" : log.substring(Math.max(0, log.length() - SHOWN_CHARS)));
        } else if (id == R.id.m_al_log_ll) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clipboard gets the whole log, not just the shown tail.
            clipboard.setPrimaryClip(ClipData.newPlainText("log", readLog()));
            ToastUtils.show(this, "已复制全部日志");
        } else if (id == R.id.m_clear_ll) {
            // The result of delete is not checked; the view is cleared either way.
            logFile().delete();
            ((TextView) findViewById(R.id.m_content_tv)).setText("");
            ToastUtils.show(this, "日志已清空");
        }
    }
}

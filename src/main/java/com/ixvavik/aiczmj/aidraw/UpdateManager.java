/*
 * Checks the version code that GrayControl publishes against the installed one, offers an update
 * dialog, downloads the package on a background thread into the app's files directory and starts
 * the installer. The download thread writes the shared progress field and posts messages to
 * handler, which runs on the looper of the thread that created this object. The handler then
 * updates progressBar or calls installApk. showDownloadProgress or showLoadingProgress must set
 * progressBar and dialog before the thread starts, because the handler and the thread both use
 * them. cancelled is set from dialog callbacks, read by the download loop and never reset to
 * false.
 */
package com.ixvavik.aiczmj.aidraw;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.utils.PermissionUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_FINISHED = 2;

    private Context context;
    private ProgressBar progressBar;
    private Dialog dialog;

    /**
     * Percentage from 0 to 100: bytes read divided by Content-Length. It is written on the
     * download thread and read by the handler.
     */
    private int progress;

    private boolean cancelled = false;

    /**
     * Set only by the download thread, before it can post MSG_FINISHED, so installApk finds
     * tmp.apk in the same directory.
     */
    private String savePath;


    /**
     * MSG_PROGRESS copies the latest progress value into progressBar, and MSG_FINISHED starts the
     * install. Messages are queued, so several of them may show the same, later value.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:

                    progressBar.setProgress(progress);

                    break;
                case MSG_FINISHED:

                    installApk();
                    break;
                default:
                    break;
            }
        };
    };



    public UpdateManager(Context context) {
        this.context = context;

    }


    private void startDownload() {
        new DownloadThread().start();
    }


    private void installApk() {
        File apkfile = new File(savePath, "tmp.apk");

        if (!apkfile.exists()) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".updatefileprovider",
                    apkfile);//在AndroidManifest中的android:authorities值
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else {
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }

        context.startActivity(i);

    }

    /**
     * Integer.valueOf throws if the published code isn't numeric. Example: published "120" against
     * installed 118 gives true.
     */
    private boolean hasNewVersion() {
        int curVersionCode = getVersionCode(context);

        return Integer.valueOf(GrayControl.getInstance().getNewVersionCode()) > curVersionCode;
    }


    /**
     * Looks up the fixed package "com.ixvavik.aiczmj"; if it isn't found, the result is 0 and any
     * positive published code counts as newer.
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode

            versionCode = context.getPackageManager().getPackageInfo(
                    "com.ixvavik.aiczmj", 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return versionCode;
    }


    /**
     * After show(), the window is set to full screen width and match-parent height and its content
     * is replaced with dialog_update. The description and buttons are then looked up through the
     * window, not through the view inflated earlier.
     */
    private void showUpdateDialog() {

        final AlertDialog builder = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle("")//设置标题
                .setMessage("")
                .create();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);

        //设置对话框布局
        builder.setView(view);

        builder.show();

        builder.getWindow().setLayout((int) (Utils.getScreenW(context) * 1), WindowManager.LayoutParams.MATCH_PARENT);
        builder.getWindow().setContentView(R.layout.dialog_update);

        TextView textView = (TextView) builder.getWindow().findViewById(R.id.desc);

        // Falls back to a fixed text when GrayControl has no description.
        if (StringUtil.isEmpty(GrayControl.getInstance().getNewVersionDesc())) {
            textView.setText("修复若干bug");
        } else {
            textView.setText(GrayControl.getInstance().getNewVersionDesc());
        }

        builder.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
        // Closes this dialog and opens the progress dialog, which starts the download.
        builder.getWindow().findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();




                showDownloadProgress();
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });

    }

    /**
     * Assigns progressBar and dialog before startDownload, so the handler and the thread's final
     * dismiss() find them. Cancelling, by the button or through the cancel listener, lets the loop
     * stop after its current chunk. The partial tmp.apk stays on disk and MSG_FINISHED is not
     * posted.
     */
    private void showDownloadProgress() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在更新");

        View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress,
                null);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);

        builder.setView(view);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                cancelled = true;

                GravityEngineAutoTrackHelper.trackDialog(dialog, which);
            }

        });


        dialog = builder.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                cancelled = true;

            }
        });

        dialog.show();

        startDownload();

    }


    /**
     * Type 2 adds a "latest version" toast when nothing newer exists; any other type stays silent.
     */
    public void checkUpdate(int type) {
        if (hasNewVersion()) {
            showUpdateDialog();
        } else {
            // 当前为最新版本
            if (type == 2) {
                ToastUtils.show(context, "已经是最新版本");
            }
        }
    }

    private class DownloadThread extends Thread {

        @Override
        public void run() {
            try {
                // Downloads only when PermissionUtils reports MANAGE_EXTERNAL_STORAGE; otherwise
                // it goes straight to dismissing the dialog.
                if (PermissionUtils.checkPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    // The app's own files: on shared storage another app could swap the package
                    // before it is installed.
                    savePath = context.getFilesDir() + "/Download";

                    URL url = new URL(GrayControl.getInstance().getNewVersionUrl());

                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    File file = new File(savePath);
                    // mkdir creates only the last directory, which is enough because getFilesDir()
                    // returns an existing directory.
                    if (!file.exists()) {
                        // 判断文件目录是否存在
                        file.mkdir();
                    }
                    File apkFile = new File(savePath, "tmp.apk");
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        // Example: a Content-Length of 2048 read in 1024-byte chunks gives
                        // progress values of 50 and then 100.
                        count += numread;
                        // 计算进度条的当前位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度条
                        handler.sendEmptyMessage(MSG_PROGRESS);

                        // read() returns -1 at the end of the stream; posting MSG_FINISHED makes
                        // installApk run on the handler's thread.
                        if (numread <= 0) {
                            // 下载完成通知安装
                            handler.sendEmptyMessage(MSG_FINISHED);

                            break;
                        }

                        fos.write(buf, 0, numread);

                    } while (!cancelled);// 点击取消就停止下载.

                fos.close();
                 is.close();
                }
            } catch (MalformedURLException e) {
                // Errors are only logged; the dismiss below still runs, and no install starts.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 取消下载对话框显示
            dialog.dismiss();
        }
    };


    /**
     * Like showDownloadProgress, but styled with DialogStyle and without a cancel button or cancel
     * listener. Dismissing the dialog here never sets cancelled, so the download carries on.
     */
    public void showLoadingProgress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setTitle("正在更新");

        View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress,
                null);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);

        builder.setView(view);


        dialog = builder.create();

        dialog.show();

        startDownload();

    }

    /**
     * True when the next release version is 0, when it is at or above the installed code, or when
     * the published new code is 0 or less. Example: installed 118 and next release 120 gives true;
     * next release 100 with new code 121 gives false. A non-numeric value throws.
     */
    public boolean isForceUpdate() {

        if (Integer.valueOf(GrayControl.getInstance().getNextReleaseVersion()) == 0) {
            return true;
        }

        int curVersionCode = getVersionCode(context);
        if (Integer.valueOf(GrayControl.getInstance().getNextReleaseVersion()) >= curVersionCode || Integer.valueOf(GrayControl.getInstance().getNewVersionCode()) <= 0) {
            return true;
        }else {
            return false;
        }
    }



}

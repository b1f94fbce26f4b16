/*
 * Downloads a URL into a file through one OkHttp client held by a singleton. download only
 * enqueues the request and returns at once. OkHttp then calls back on its own thread, where the
 * body is streamed to dir/fileName in 8 KB chunks while progress is reported. Each call ends in
 * either onDownloadSuccess or onDownloadFailed, never both, since the catch returns before the
 * success call.
 */
package com.ixvavik.aiczmj.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * File download; the callbacks run on the download thread.
 */
public class DownloadUtil {

    /**
     * A single instance means every download shares one client, with its connection pool and
     * threads.
     */
    private static final DownloadUtil INSTANCE = new DownloadUtil();

    private final OkHttpClient client = new OkHttpClient();

    private DownloadUtil() {
    }

    public static DownloadUtil get() {
        return INSTANCE;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /**
         * Percent done, 0 to 100; not called when the size is unknown.
         */
        default void onDownloading(int progress) {
        }

        void onDownloadFailed(Exception e);
    }

    /**
     * Downloads url into dir/fileName, creating dir.
     */
    public void download(URL url, String dir, String fileName, OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                try (ResponseBody body = response.body()) {
                    // isSuccessful means a 2xx code; any other code throws into the catch below,
                    // so it also gets the file deletion and the failure callback.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    new File(dir).mkdirs();
                    // contentLength is -1 when the server sends no length, so the total > 0 check
                    // below skips every progress call.
                    long total = body.contentLength();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Multiplying before dividing keeps the percent exact in long
                                // arithmetic: 4096 of 8192 bytes gives 409600 / 8192 = 50.
                                listener.onDownloading((int) (done * 100 / total));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Deletes the target file, including any part already written, before the
                    // failure is reported.
                    file.delete();
                    listener.onDownloadFailed(e);
                    return;
                }
                // Runs only after both streams are closed, so the file is complete when the
                // listener gets it.
                listener.onDownloadSuccess(file);
            }
        });
    }
}

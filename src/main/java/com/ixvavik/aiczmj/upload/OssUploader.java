/*
 * Uploads a local file with a signed HTTP PUT on a new thread per call, then posts outcome and
 * progress back through a main-thread Handler. Both public uploadFile variants build the object
 * path and adapt the private Result callback to their own listener type; upload reads OssConfig,
 * signs the request and streams the file through ProgressBody. Config and file checks run on the
 * worker thread, so even those failures arrive asynchronously.
 */
package com.ixvavik.aiczmj.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.ixvavik.aiczmj.api.config.ApiConfig;
import com.ixvavik.aiczmj.oss.OssUploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Puts files into the object store named by OssConfig (a signed HTTP PUT of
 * endPoint/bucket/key) and reports the URL the file is served at. Results and progress arrive on
 * the main thread.
 */
public class OssUploader {
    private static final OssUploader instance = new OssUploader();
    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread whichever
     * thread posts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OssUploader getInstance() {
        return instance;
    }

    /**
     * Stores the file under rootDir/folder/name.extension. A null contentType is taken from the
     * extension.
     */
    public void uploadFile(String localPath, String folder, String name, String extension, String contentType, UploadCallback callback) {
        // Example: folder "img", name "a", extension "png" gives "img/a.png", which upload
        // prefixes with rootDir.
        upload(localPath, folder + "/" + name + "." + extension, contentType, new Result() {
            @Override
            public void done(String key, String url, String error) {
                // Success means a non-null URL; on failure the message is the error text and url
                // is null.
                callback.onUploadResult(url != null, url != null ? "success" : error, url);
            }

            @Override
            public void progress(float percent) {
                callback.onUploadProgress(percent);
            }
        });
    }

    public void uploadFile(String localPath, String folder, String name, String extension, String contentType, OssUploadCallback callback) {
        upload(localPath, folder + "/" + name + "." + extension, contentType, new Result() {
            @Override
            public void done(String key, String url, String error) {
                // This variant always passes the object key and sends "" instead of a null URL on
                // failure.
                callback.onResult(url != null, key, url != null ? url : "");
            }

            @Override
            public void progress(float percent) {
                callback.onProgress(percent);
            }
        });
    }

    /**
     * Stores the file under rootDir/temp/type/; an empty name takes a random one.
     */
    public void uploadTimeLimitFile(String localPath, String type, String name, UploadCallback callback) {
        // The extension is everything after the last dot in the path, e.g. "/sd/x.mp4" gives
        // "mp4"; a path with no dot gets "bin".
        String extension = localPath.contains(".") ? localPath.substring(localPath.lastIndexOf('.') + 1) : "bin";
        // A null contentType makes upload guess the type from this extension, and "bin" falls to
        // application/octet-stream.
        uploadFile(localPath, "temp/" + type, TextUtils.isEmpty(name) ? UUID.randomUUID().toString() : name, extension, null, callback);
    }

    /**
     * key is always given, url is non-null only on success and error is set only on failure.
     */
    private interface Result {
        void done(String key, String url, String error);

        void progress(float percent);
    }

    private void upload(String localPath, String objectPath, String contentType, Result result) {
        // Each call starts its own thread with no queue or limit, so several uploads run in
        // parallel.
        new Thread(() -> {
            OssConfig config = OssConfig.getInstance();
            // Built before the config check so even failure callbacks can report the key.
            String key = config.getRootDir() + "/" + objectPath;
            // A null path becomes an empty File, which fails the isFile check below instead of
            // throwing here.
            File file = new File(localPath == null ? "" : localPath);
            if (!config.isConfigured()) {
                mainHandler.post(() -> result.done(key, null, "上传配置未就绪"));
                return;
            }
            if (!file.isFile()) {
                mainHandler.post(() -> result.done(key, null, "文件不存在"));
                return;
            }
            // guessType reads the object path, which ends in the extension given to uploadFile.
            String type = contentType != null ? contentType : guessType(objectPath);
            // The same string goes into the Date header and into the signed text, so both must
            // match exactly; Locale.US keeps day and month names in English.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            // Path-style URL; Request.Builder.url throws for an endPoint without an http or https
            // scheme, and the catch below reports that as a failure.
            String url = config.getEndPoint() + "/" + config.getBucketName() + "/" + key;
            try {
                // Signed text is verb, empty Content-MD5, content type, date and the resource
                // /bucket/key; the type here is the same one given to the body.
                Request request = new Request.Builder()
                        .url(url)
                        .header("Date", date)
                        .header("Authorization", "OSS " + config.getAccessKeyId() + ":"
                                + sign(config.getAccessKeySecret(), "PUT\n\n" + type + "\n" + date + "\n/" + config.getBucketName() + "/" + key))
                        .put(new ProgressBody(file, MediaType.parse(type), result))
                        .build();
                // execute blocks this worker thread; try-with-resources closes the response on
                // either outcome.
                try (Response response = ApiConfig.getHttpClient().newCall(request).execute()) {
                    boolean ok = response.isSuccessful();
                    // A non-success status puts its code into the error text.
                    String error = ok ? null : "上传失败(" + response.code() + ")";
                    mainHandler.post(() -> result.done(key, ok ? url : null, error));
                }
            } catch (Exception e) {
                // Any exception, from signing, building or I/O, becomes one generic failure
                // without the cause.
                mainHandler.post(() -> result.done(key, null, "上传失败"));
            }
        }).start();
    }

    /**
     * HMAC-SHA1 of the text under the secret, Base64 without line breaks so it fits one header
     * value.
     */
    private static String sign(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String guessType(String path) {
        // With no dot lastIndexOf gives -1 and the whole path becomes the extension, which lands
        // on the default; lowercasing lets "JPG" match.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            case "txt":
                return "text/plain";
            default:
                return "application/octet-stream";
        }
    }

    /**
     * File body that reports the share written so far, in percent.
     */
    private class ProgressBody extends RequestBody {
        private final File file;
        private final MediaType type;
        private final Result result;

        ProgressBody(File file, MediaType type, Result result) {
            this.file = file;
            this.type = type;
            this.result = result;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            // Gives OkHttp a fixed length, which must equal the bytes writeTo sends.
            return file.length();
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws java.io.IOException {
            // At least 1 so an empty file never divides by zero; the loop then never runs and no
            // progress is posted.
            long total = Math.max(1, file.length());
            long written = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    written += n;
                    float percent = written * 100f / total;
                    // One post per read chunk of up to 64 KB; percent is a new local each pass as
                    // the lambda needs an effectively final value. Example: a 128 KB file read in
                    // full chunks posts 50 then 100.
                    mainHandler.post(() -> result.progress(percent));
                }
            }
        }
    }
}

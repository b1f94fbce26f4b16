package com.ixvavik.aiczmj.aidraw;

import android.content.Context;

import com.ixvavik.aiczmj.api.ApiClient2;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.upload.OssUploader;
import com.ixvavik.aiczmj.upload.UploadCallback;
import com.ixvavik.aiczmj.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Base of the request helpers. Messages and config reads go through ApiClient2, files through
 * OssUploader; results come back through ResponseListener on the main thread.
 */
public abstract class BaseRequester {
    protected Context appContext;

    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Each outcome defaults to a no-op; a success calls both onSuccess forms, the second with the
     * answer (or the uploaded file's URL).
     */
    public abstract static class ResponseListener {
        public void onSuccess() {
        }

        public void onSuccess(String result) {
        }

        public void onError(String msg) {
        }
    }

    /**
     * Sends a user message (command 10501); the type ("opinion" for feedback), content and contact
     * are its parameters.
     */
    protected void submitMessage(String type, String content, String contact, ResponseListener listener, Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("content", content);
        params.put("contact", contact);
        ApiClient2.postJson(context, "10501", GsonUtils.beanToJson(params), toCallback(listener));
    }

    /**
     * Uploads a file into the type folder under a random name with the given extension.
     */
    protected void uploadFile(String type, String filePath, String extension, ResponseListener listener, Context context) {
        OssUploader.getInstance().uploadFile(filePath, type, UUID.randomUUID().toString(), extension, null, new UploadCallback() {
            @Override
            public void onUploadResult(boolean success, String message, String url) {
                if (success) {
                    listener.onSuccess();
                    listener.onSuccess(url);
                } else {
                    listener.onError(message);
                }
            }

            @Override
            public void onUploadProgress(float percent) {
            }
        });
    }

    /**
     * Reads a config text: configId is the command and content names the config, as in the
     * "1197" requests of DataManager. type only labels the request.
     */
    protected void requestContent(String type, String configId, String content, RequestCallback callback, Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        ApiClient2.postJson(context, configId, GsonUtils.beanToJson(params), callback);
    }

    private static RequestCallback toCallback(ResponseListener listener) {
        return new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess();
                listener.onSuccess(result);
            }

            @Override
            public void onFailed(String msg) {
                listener.onError(msg);
            }
        };
    }
}

/*
 * Holds one shared manager that sends the app's requests through the BaseRequester helpers:
 * feedback submission, AI-draw image upload, a time-limited upload that shows an error dialog, and
 * config fetches. uploadAiDrawImage resizes the image on a TaskExecutor task, then hands the
 * upload to post, so the slow resize runs off the caller's thread. Most wrappers pass on only the
 * success result, and callers are not told about most failures. The handler turns MSG_TOAST
 * messages into toasts, using the application context kept by the manager.
 */
package com.ixvavik.aiczmj.aidraw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.provider.DataProvider;
import com.ixvavik.aiczmj.upload.OssUploader;
import com.ixvavik.aiczmj.upload.UploadCallback;
import com.ixvavik.aiczmj.utils.FileUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.toast.ToastUtils;
import logging.core.util.AppLogger;

public class AiDrawManager extends BaseRequester implements DataProvider {
    /**
     * Volatile so that, under double-checked locking, other threads never see a reference to a
     * half-built manager.
     */
    private static volatile AiDrawManager instance;
    private static final int MSG_TOAST = 0;

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that first
     * builds the manager. A MSG_TOAST message must carry the toast text as a String in obj.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TOAST) {
                String tip = (String) msg.obj;
                ToastUtils.show(AiDrawManager.this.appContext, tip);
            }
        }
    };


    /**
     * appContext is a field inherited from BaseRequester, and the toast handler and dialog button
     * text read it.
     */
    private AiDrawManager(Context context) {
        appContext = context;
    }

    /**
     * 获取单例
     */
    public static AiDrawManager getInstance(Context context) {
        // The unlocked check skips locking once the manager exists, and the second check inside
        // the lock stops two racing threads from both creating one. Only the first caller's
        // context is stored, and the context passed on later calls is ignored.
        if (instance == null) {
            synchronized (AiDrawManager.class) {
                if (instance == null) {
                    instance = new AiDrawManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * 反馈意见
     */
    public void sendOpinion(Context context, String content, String contact, BaseRequester.SuccessCallback callback) {
        // Only success is passed on, so on error the callback is never invoked and the caller
        // hears nothing.
        submitMessage("opinion", content, contact, new BaseRequester.ResponseListener() {
            @Override public void onSuccess() {
                callback.onSuccess();
            }

            @Override public void onError(String msg) {

            }
        }, context);
    }

    public void uploadAiDrawImage(final Context context, final String imagePath, final String uuid, final RequestCallback callback) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {


                // Returns the path of the resized image, and both the upload and its extension
                // argument use that path, not imagePath.
                String filePath = Utils.maximumResolutionOfOneSideOfAnImage(imagePath); // 将图片按最大边像素调整
                post(new Runnable() {

                    @Override
                    public void run() {
                        AppLogger.log(uuid + "." + FileUtil.getExtensionName(filePath));
                        // The upload is filed under the "AIDraw" type, with the extension taken
                        // from the resized file, for example "png" for "a.png".
                        uploadFile("AIDraw", filePath, FileUtil.getExtensionName(filePath), new BaseRequester.ResponseListener() {

                            @Override
                            public void onSuccess(String fileUrl) {

                                if (callback != null) {
                                    callback.onSuccess(fileUrl);
                                }
                            }

                            @Override
                            public void onError(String error) {



                                if (callback != null) {
                                    callback.onFailed(error);
                                }
                            }

                        }, context);
                    }
                });
            }
        });
    }

    /**
     * The context must be an Activity, or the cast throws. On failure a dialog shows the upload
     * message only while the activity is not finishing, and the callback is not called.
     */
    void uploadWithErrorDialog(final Context context, String filePath, String type, RequestCallback callback) {
        OssUploader.getInstance().uploadTimeLimitFile(filePath, type, "", new UploadCallback() {
            @Override
            public void onUploadResult(boolean success, String message, String url) {
                if (success) {
                    callback.onSuccess(url);
                } else {
                    if (!((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context).setTitle(null).setMessage(message).setPositiveButton(AiDrawManager.this.appContext.getString(R.string.OK), null).show();
                    }
                }
            }

            @Override
            public void onUploadProgress(float percent) {

            }
        });
    }

    /**
     * 上传文件，成功时返回路径，失败时弹出错误提示
     */
    public void requestAndNotify(final Context context, String filePath, String type, RequestCallback callback) {
        // Wraps the caller's callback so only the success URL is forwarded. Failures surface only
        // as the dialog.
        uploadWithErrorDialog(context, filePath, type, new RequestCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                callback.onSuccess(fileUrl);
            }

        });
    }

    /**
     * 请求配置信息
     */
    public void requestConfig(Context context, String configId, String content, RequestCallback callback) {
        // Requests content of type "Conf" for configId. The empty onFailed means the caller's
        // callback gets no failure call.
        requestContent("Conf", configId, content, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String error) {

            }
        }, context);
    }
}

/*
 * Copies text to the system clipboard, but first shows a one-time dialog explaining the clipboard
 * permission. It also records each copy, with a formatted time and a millisecond timestamp, in the
 * list kept by PersonalInfoRepository. The preference "first_request_clipboard" becomes true once
 * the dialog is closed with consent. Until then, copyText and tryCopy show the dialog and copy
 * only from its onClose handler. copyText reports the outcome through ClipboardCallback, while
 * tryCopy returns whether the copy happened at once. getClipboardText reads the text of the first
 * item of the current clip.
 */
package com.ixvavik.aiczmj.aidraw;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.aiui.activity.personal.PersonalInfoRepository;
import com.ixvavik.aiczmj.callback.ParamsListener;
import com.ixvavik.aiczmj.network.bean.PersonalInfo;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.time.TimeFormatter;
import com.ixvavik.baseutils.toast.ToastUtils;

import java.util.List;

public class ClipboardHelper {

    /**
     * Not volatile; it is created lazily through the double-checked getInstance.
     */
    private static ClipboardHelper instance;

    /**
     * Resolved once from the application context when the singleton is built.
     */
    ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);


    private ClipboardHelper() {

    }

    public  static ClipboardHelper getInstance() {

        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper();
                }
            }
        }
        return instance;
    }

    public void copyText(final Context context, final String text, final ClipboardCallback clipboardCallback) {
        // True only after the dialog has been closed with consent; the default of false means the
        // dialog must still be shown.
        boolean isFirsrRequestClipboard = (boolean) SPUtils.get("first_request_clipboard", Boolean.FALSE);
        if (isFirsrRequestClipboard) {
            copyAndRecord(context, text);

            if (clipboardCallback != null) {
                clipboardCallback.onResult(true);
            }

        } else {
            Utils.showRequestPermission(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new ParamsListener() {

                // Closing the dialog counts as consent. The flag is stored first, so later calls
                // skip the dialog, and then the copy runs.
                @Override
                public void onClose() {
                    SPUtils.put("first_request_clipboard", true);
                    copyAndRecord(context, text);
                    if (clipboardCallback != null) {
                        clipboardCallback.onResult(true);
                    }
                }

                @Override
                public void cancel() {
                    // Nothing is copied, and the flag stays false, so the dialog appears again on
                    // the next copy.
                    if (clipboardCallback != null) {
                        clipboardCallback.onResult(false);
                    }
                }
            });
        }

    }

    public String getClipboardText() {
        if (!clipboardManager.hasPrimaryClip()) {
            return null;
        }
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        // hasPrimaryClip was checked above, so item 0 is read directly. The result is null when
        // that item carries no text, such as a URI or an intent.
        ClipData.Item item = primaryClip.getItemAt(0);
        CharSequence text = item.getText();
        return text != null ? text.toString() : null;

    }

    private void copyAndRecord(final Context context, String text) {

        // The clip has no label; only the plain text is written.
        ClipData clip = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(clip);
        ToastUtils.show(context, "复制成功");

        PersonalInfoRepository personalInfoRepository = PersonalInfoRepository.getInstance();
        // Reads the stored list, appends one entry and saves the whole list back. Each successful
        // copy adds an entry, and repeated texts are kept as separate entries.
        List<PersonalInfo> arrayList = personalInfoRepository.getList(PersonalInfoRepository.KEY);
        PersonalInfo personalInfo = new PersonalInfo();
        // The formatter is given whole seconds as a string, while timestamp below keeps
        // milliseconds.
        personalInfo.time = TimeFormatter.format(System.currentTimeMillis() / 1000L + "", "yyyy年MM月dd日  HH:mm:ss");
        personalInfo.content = text;
        personalInfo.timestamp = System.currentTimeMillis() + "";
        arrayList.add(personalInfo);
        personalInfoRepository.saveList(PersonalInfoRepository.KEY, arrayList);

    }

    /**
     * 复制文本；若是第一次请求剪贴板权限，则先显示权限请求对话框
     * 
     * @param context 上下文
     * @param text 要复制的文本
     * @return 是否已直接复制（false表示正在显示权限请求）
     */
    public boolean tryCopy(final Context context, final String text) {
        if (!(boolean) SPUtils.get("first_request_clipboard", Boolean.FALSE)) {
            // Only onClose is handled here, so a refusal copies nothing and is not reported to the
            // caller.
            Utils.showRequestPermission(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new ParamsListener() {

                @Override
                public void onClose() {
                    SPUtils.put("first_request_clipboard", true);
                    copyAndRecord(context, text);
                }
            });
            // False means the dialog is showing; the copy may still happen later, when it is
            // closed.
            return false;
        } else {
            copyAndRecord(context, text);
            return true;
        }
    }

    public interface ClipboardCallback {
        void onResult(boolean success);
    }
}

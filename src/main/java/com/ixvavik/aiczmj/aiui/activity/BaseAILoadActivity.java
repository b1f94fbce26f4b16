/*
 * Gives the loading view a progress dialog on top of BaseActivity's message dialog. showDialog
 * creates one LoadingDialog2 for the activity the first time it is needed, calls
 * startFakeProgress(0) and shows it. dismissDialog hides it. Both run their dialog work on the UI
 * thread.
 */
package com.ixvavik.aiczmj.aiui.activity;

import com.ixvavik.aiczmj.ui.dialog.LoadingDialog2;
import com.ixvavik.aiczmj.contract.LoadingView;

public abstract class BaseAILoadActivity extends BaseActivity implements LoadingView {

    protected LoadingDialog2 loadingDialog;

    @Override
    public void dismissDialog() {
        // Before the first showDialog there is no dialog, so this call does nothing.
        if (loadingDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void showDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog2(BaseAILoadActivity.this);
                }
                loadingDialog.startFakeProgress(0);
                loadingDialog.show();
            }
        });
    }
}

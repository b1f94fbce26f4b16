/*
 * A loading dialog with a percentage bar that is filled by timed steps, not by real work, across
 * three titled phases. startFakeProgress posts a step on a Handler. Each step adds 1 and updates
 * the bar and the text, then posts the next step. At the bar's max it moves to the next title and
 * restarts from 0 with that phase's slower interval. The last phase stops at 99 and makes the
 * dialog cancelable. dismiss cancels pending steps, resets the index, progress, title and text,
 * and then calls onReset.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.provider.DataProvider;

/**
 * A fake three-phase progress dialog. Each phase fills the bar with its own title, and dismiss
 * resets everything and reports through onReset.
 */
public class LoadingDialog2 extends AlertDialog implements DataProvider {
    private ProgressBar mProgressView;
    private boolean isShowText = true;
    private int mCurrentProgress = 0;
    /**
     * Amount added per posted step.
     */
    private static final int PROGRESS_INCREMENT = 1;
    private Handler mProgressHandler;
    private TextView mTitleTv, mProgressTv;

    private String mText = "生成中,请稍后";
    /**
     * Phase titles, indexed by mTitleIndex; dismiss resets the displayed title to the first entry.
     */
    private String[] mTitles = {"生成中,请稍后", "优化中,请稍后", "合并中,请稍后"};
    private int mTitleIndex = 0;

    /**
     * Static, so every instance shares it: the last startFakeProgress call on any instance sets
     * the step interval for all of them.
     */
    private static int DELAY_TIME = 60;

    Context context;

    public LoadingDialog2(@NonNull Context context) {
        super(context, R.style.Loading_Layout);
        this.context = context;
    }

    public LoadingDialog2(@NonNull Context context, String text) {
        super(context, R.style.Loading_Layout);
        this.context = context;
        this.mText = text;
    }

    public void showDialog() {
        if (!isShowing()) {
            // After showing, a task is posted that sets the dialog non-cancelable after 10000 ms.
            show();
            //10秒后,设为不可取消
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCancelable(false);
                }
            }, 10000);
        }

    }

    public void showDialogWithText(String text) {

        if (mTitleTv != null) {
            mTitleTv.setText(text);
        }
        if (!isShowing()) {
            show();
        }
    }

    private void hideDialogDelay() {
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setTextGone() {
        this.isShowText = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        if (window != null) {
            // 宽度MATCH_PARENT，高度自适应
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
            // 设置窗口动画
            window.setWindowAnimations(R.style.IOSAnimStyle);
            // 设置居中显示
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_loading2);
            mTitleTv = window.findViewById(R.id.txt_info);
            mProgressTv = window.findViewById(R.id.progress_tv);
            mProgressView = window.findViewById(R.id.progress_bar);
            if (!isShowText)
                mTitleTv.setVisibility(View.GONE);
            mTitleTv.setText(mText);
        }
        // Starts non-cancelable; only the last phase reaching 99 turns cancelation on.
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * type决定进度步进间隔：0最快，1较慢，2最慢且停在99%
     */
    public void startFakeProgress(int type) {
        // The Handler is created on first use, so dismiss finds nothing to cancel if progress
        // never started.
        if (mProgressHandler == null) {
            mProgressHandler = new Handler();
        }
        // Type 0 sets 60 ms per step, 1 sets 600 ms and 2 sets 1000 ms; any other type keeps the
        // current shared interval.
        switch (type) {
            case 0: {
                DELAY_TIME = 60;
            }
            break;
            case 1: {
                DELAY_TIME = 600;
            }
            break;
            case 2: {
                DELAY_TIME = 1000;
            }
            break;
            default:
                break;
        }
        // Each posted run does one step and then posts the next one through a recursive call, so
        // only one step is pending at a time.
        mProgressHandler.postDelayed(new Runnable() {
            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            @Override
            public void run() {
                mCurrentProgress += PROGRESS_INCREMENT;
                if (type == 2) {
                    // With a max of 100, phase 2 stops here and never reaches the max, so it keeps
                    // posting a step each second at 99% until dismiss.
                    if (mCurrentProgress >= 99) {
                        // 停在99%
                        mCurrentProgress = 99;
                        setCancelable(true);
                    }
                }
                mProgressView.setProgress(mCurrentProgress);
                mProgressTv.setText(String.format("%d%%", mCurrentProgress));
                // With a max of 100, phase 0 takes about 100 × 60 ms = 6 s and phase 1 about 100 ×
                // 600 ms = 60 s.
                if (mCurrentProgress < mProgressView.getMax()) {
                    startFakeProgress(type);
                } else {
                    // This tests the current type, not mTitleIndex. Starting at type 0 goes 0→1→2,
                    // and then phase 2 holds at 99.
                    if (type < mTitles.length - 1) {
                        mTitleIndex++;
                        mTitleTv.setText(mTitles[mTitleIndex]);
                        mCurrentProgress = 0;
                        mProgressView.setProgress(mCurrentProgress);
                        // The new title index doubles as the next type, so the step interval grows
                        // with each phase.
                        startFakeProgress(mTitleIndex);
                    }
                }

            }
        }, DELAY_TIME);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reset after super.dismiss so the next show starts at the first title and at 0%.
        mTitleIndex = 0;
        mCurrentProgress = 0;
        if (mTitleTv != null) mTitleTv.setText(mTitles[mTitleIndex]);
        if (mProgressView != null) mProgressView.setProgress(mCurrentProgress);
        if (mProgressTv != null) mProgressTv.setText(String.format("%d%%", mCurrentProgress));
        if (mProgressHandler != null) {
            // A null token removes every pending step, so no step runs after dismiss.
            mProgressHandler.removeCallbacksAndMessages(null);
        }
        onReset();
    }
}

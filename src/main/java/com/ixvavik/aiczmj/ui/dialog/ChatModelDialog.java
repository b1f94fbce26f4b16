/*
 * Presents a bottom-sheet dialog listing the chat models from ChatModelManager, marks the one
 * saved in SPUtils under cacheKey, and lets the user pick another. Tapping a row only moves the
 * in-memory highlight through selectModel, tracked by currentIndex, while savedIndex holds the
 * last committed choice. Confirm either saves at once or first asks through a warning dialog, then
 * writes the model to SPUtils, passes it to the listener and dismisses. Close reverts the
 * highlight to savedIndex and dismisses without saving. Back presses and outside taps are
 * disabled, so these two buttons are the only on-screen ways to close it.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.chat.ChatModelManager;
import com.ixvavik.aiczmj.aiui.adapter.chat.ChatModelAdapter;
import com.ixvavik.aiczmj.callback.ItemClickListener;
import com.ixvavik.aiczmj.common.ChatApi;
import com.ixvavik.aiczmj.network.bean.ChatModelBean;
import com.ixvavik.aiczmj.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatModelDialog extends Dialog implements ChatApi {

    private Context context;
    private RecyclerView modelRecyclerView;
    private ChatModelAdapter modelAdapter;
    private OnModelSelectedListener listener;
    /**
     * This list is passed to setNewInstance, so adapter positions match indices here.
     */
    private List<ChatModelBean> models = new ArrayList<>();
    /**
     * savedIndex is the committed selection and currentIndex the highlighted one. They differ
     * after a row tap until confirm saves or cancel reverts.
     */
    private int savedIndex = 0;
    private int currentIndex = 0;
    /**
     * Used by onSureClick only when no listener is set; a listener's needConfirm replaces it.
     */
    private boolean confirmSwitch = false;

    public ChatModelDialog(@NonNull Context context, String modelTyp) {
        super(context, R.style.DialogStyle);
        this.context = context;
        // The model type string is also the SPUtils key, so each type keeps its own saved model.
        this.cacheKey = modelTyp;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public String cacheKey;

    OnItemClickListener itemChildClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            // Tapping the already highlighted row does nothing.
            if (position == currentIndex) {
                return;
            }
            selectModel(position);
        }
    };

    private void initModels() {
        modelRecyclerView = (RecyclerView) findViewById(R.id.m_chat_model_rv);
        modelAdapter = new ChatModelAdapter();

        List<ChatModelBean> chatModelList = ChatModelManager.getInstance().getChatModels();
        // With no models this returns before the adapter is attached, so the list stays empty and
        // a later confirm saves nothing and only dismisses.
        if (chatModelList == null || chatModelList.isEmpty()) {
            showToast("未获取到模型数据");
            return;
        }

        models.clear();
        models.addAll(chatModelList);

        // The first model is passed as the default, and null is also mapped to it, so with nothing
        // cached the first row is selected.
        ChatModelBean cacheModel = (ChatModelBean) SPUtils.get(cacheKey, models.get(0));
        if (cacheModel == null) {
            cacheModel = models.get(0);
        }

        // Matching is by plate code. If none matches, every row is left unselected and both
        // indices keep their starting value 0.
        for (int i = 0; i < models.size(); i++) {
            ChatModelBean model = models.get(i);
            if (model.getPlateCode().equals(cacheModel.getPlateCode())) {
                model.setSelect(true);
                currentIndex = i;
                savedIndex = i;
            } else {
                model.setSelect(false);
            }
        }

        modelAdapter.setNewInstance(models);
        modelAdapter.setOnItemClickListener(itemChildClickListener);

        modelRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        modelRecyclerView.setAdapter(modelAdapter);

        // 滚动到当前选中项
        modelRecyclerView.post(() -> scrollToCurrent());
    }

    private void onSureClick(View v) {
        // Example: with confirmSwitch false but a listener whose needConfirm returns true, the
        // warning dialog is shown.
        boolean needConfirm = confirmSwitch;
        if (listener != null) {
            needConfirm = listener.needConfirm();
        }

        if (needConfirm) {
            AgreementHelper.showConfirmDialog((Activity) context, "提示", "切换模型后，当前的对话记录将被清空。是否确认？",
                    "取消", "确定", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            // Only position 1 saves. Any other answer leaves this dialog open with
                            // the tapped model still highlighted.
                            if (position == 1) {
                                saveAndDismiss();
                            }
                        }
                    });
        } else {
            saveAndDismiss();
        }
        // Tracking runs as soon as confirm is tapped, before any answer to the warning.
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void scrollToCurrent() {
        modelRecyclerView.smoothScrollToPosition(currentIndex);
    }

    private void onCancelClick(View v) {
        // Restores the highlight to the committed row, so the next show of this instance matches
        // what is saved; nothing is written.
        selectModel(savedIndex);
        dismiss();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void selectModel(int resultIndex) {
        // Only the old and new rows are redrawn with notifyItemChanged. The bounds check on the
        // old index and the null check on the new item turn an out-of-range position into a no-op
        // for that row, though currentIndex is still updated.
        int oldIndex = currentIndex;
        currentIndex = resultIndex;

        // 取消前一个选中项
        if (oldIndex >= 0 && oldIndex < modelAdapter.getData().size()) {
            ChatModelBean oldItem = modelAdapter.getItemOrNull(oldIndex);
            if (oldItem != null) {
                oldItem.setSelect(false);
                modelAdapter.notifyItemChanged(oldIndex);
            }
        }

        // 设置当前选中项
        ChatModelBean newItem = modelAdapter.getItemOrNull(resultIndex);
        if (newItem != null) {
            newItem.setSelect(true);
            modelAdapter.notifyItemChanged(resultIndex);
        }

        // The adapter is given the index in addition to the beans' select flags.
        modelAdapter.setSelectedIndex(resultIndex);
    }

    private void saveAndDismiss() {
        if (models.isEmpty()) {
            dismiss();
            return;
        }
        // Committing savedIndex means a later cancel on this instance reverts to this choice.
        if (currentIndex != savedIndex) {
            savedIndex = currentIndex;
        }
        ChatModelBean selectedModel = models.get(currentIndex);

        // The model is stored before the listener runs and before the dialog closes.
        SPUtils.put(cacheKey, selectedModel);

        if (listener != null) {
            listener.onModelSelected(selectedModel);
        }
        dismiss();
    }

    /**
     * needConfirm is asked on every confirm tap, and onModelSelected receives the model that was
     * just saved.
     */
    public interface OnModelSelectedListener {
        void onModelSelected(ChatModelBean model);

        boolean needConfirm();
    }

    public void setListener(OnModelSelectedListener listener) {
        this.listener = listener;
    }

    public void setConfirmSwitch(boolean confirm) {
        this.confirmSwitch = confirm;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_model);

        Window window = getWindow();
        if (window != null) {
            // Full width and content height, pinned to the bottom of the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.DialogStyle);
            window.setGravity(Gravity.BOTTOM);
        }

        // initModels needs the content view set above, since it looks up the RecyclerView.
        initModels();

        ImageView closeBtn = findViewById(R.id.m_cancel_iv);
        closeBtn.setOnClickListener(view -> {
            onCancelClick(view);
        });

        TextView confirmBtn = findViewById(R.id.m_sure_tv);
        confirmBtn.setOnClickListener(view -> {
            onSureClick(view);
        });
    }
}

/*
 * Binds the fragment_ai_comic_work layout to typed fields for its title bar, refresh controls,
 * list and text views. inflate creates the view tree without attaching it, adds it to the parent
 * only when asked, then hands the root to bind. bind resolves ten required children in a fixed
 * order and constructs the binding only once every one is found. The instance holds nothing but
 * these final references, so each field points at the same view for the binding's whole lifetime.
 */
package com.ixvavik.aiczmj.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.widget.DraggableImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentAiComicWorkBinding implements ViewBinding {
    @NonNull
    public final ImageView backIv;
    @NonNull
    public final LinearLayout llBatchManage;
    @NonNull
    public final DraggableImageView refreshIv;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final FrameLayout titleFrame;
    @NonNull
    public final RelativeLayout titleLayout;
    @NonNull
    public final TextView titleTv;
    @NonNull
    public final TextView tvTip;
    @NonNull
    public final TextView tvWorkSubtitle;
    @NonNull
    public final RecyclerView workRv;
    /**
     * The root is kept private and exposed through getRoot, whose return type is narrowed to
     * RelativeLayout so callers need no cast.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    private FragmentAiComicWorkBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout titleFrame, @NonNull LinearLayout llBatchManage, @NonNull ImageView backIv, @NonNull TextView titleTv, @NonNull DraggableImageView refreshIv, @NonNull SmartRefreshLayout refreshLayout, @NonNull RelativeLayout titleLayout, @NonNull TextView tvTip, @NonNull TextView tvWorkSubtitle, @NonNull RecyclerView workRv) {
        this.rootLayout = rootView;
        this.titleFrame = titleFrame;
        this.llBatchManage = llBatchManage;
        this.backIv = backIv;
        this.titleTv = titleTv;
        this.refreshIv = refreshIv;
        this.refreshLayout = refreshLayout;
        this.titleLayout = titleLayout;
        this.tvTip = tvTip;
        this.tvWorkSubtitle = tvWorkSubtitle;
        this.workRv = workRv;
    }

    @NonNull
    public static FragmentAiComicWorkBinding bind(@NonNull View rootView) {
        // id always holds the ID being looked up, so after a break it names exactly the missing
        // view; for example, if refresh_iv is absent, the lookups for flTitle through m_title_tv
        // succeed and the message reports refresh_iv.
        int id = R.id.flTitle;
        // Leaves the block at the first missing view so its ID can be reported
        missingView: {
            FrameLayout titleFrame = rootView.findViewById(id);
            if (titleFrame == null) {
                break missingView;
            }
            id = R.id.ll_batch_manage;
            LinearLayout llBatchManage = rootView.findViewById(id);
            if (llBatchManage == null) {
                break missingView;
            }
            id = R.id.m_back_iv;
            ImageView backIv = rootView.findViewById(id);
            if (backIv == null) {
                break missingView;
            }
            id = R.id.m_title_tv;
            TextView titleTv = rootView.findViewById(id);
            if (titleTv == null) {
                break missingView;
            }
            id = R.id.refresh_iv;
            DraggableImageView refreshIv = rootView.findViewById(id);
            if (refreshIv == null) {
                break missingView;
            }
            id = R.id.smartRefreshLayout;
            SmartRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingView;
            }
            id = R.id.title_layout;
            RelativeLayout titleLayout = rootView.findViewById(id);
            if (titleLayout == null) {
                break missingView;
            }
            id = R.id.tv_tip;
            TextView tvTip = rootView.findViewById(id);
            if (tvTip == null) {
                break missingView;
            }
            id = R.id.tv_work_subtitle;
            TextView tvWorkSubtitle = rootView.findViewById(id);
            if (tvWorkSubtitle == null) {
                break missingView;
            }
            id = R.id.work_rv;
            RecyclerView workRv = rootView.findViewById(id);
            if (workRv == null) {
                break missingView;
            }
            // Reached only when all ten lookups returned non-null; the cast assumes the layout
            // root is a RelativeLayout and throws ClassCastException otherwise.
            return new FragmentAiComicWorkBinding((RelativeLayout)rootView, titleFrame, llBatchManage, backIv, titleTv, refreshIv, refreshLayout, titleLayout, tvTip, tvWorkSubtitle, workRv);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the exception
        // message identifies the view by name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentAiComicWorkBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentAiComicWorkBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAiComicWorkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without adding the view; adding is then done explicitly below.
        View root = inflater.inflate(R.layout.fragment_ai_comic_work, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because addView is called
            // on it directly; the one-argument inflate avoids this by passing null and false.
            parent.addView(root);
        }
        return FragmentAiComicWorkBinding.bind(root);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootLayout;
    }
}

/*
 * Shows one type of usage records in a paged list, with pull-to-refresh and load-more driven by a
 * SmartRefreshLayout. The type comes from the argument set in newInstance; it is sent as the flag
 * request parameter and handed to RecordsAdapter. onPullRefresh resets pageNum to 1 and onLoadMore
 * increments it before calling loadRecords. Its callback replaces the list on page 1, appends on
 * later pages, and rolls pageNum back when a later page fails. An RxBus "refresh" event with
 * sourcePath pay_vip_success schedules autoRefresh.
 */
package com.ixvavik.aiczmj.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.cgfay.camera.utils.ilL1lLlu4e28_2;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.UseHistoryActivity;
import com.ixvavik.aiczmj.ui.adapter.rv.RecordsAdapter;
import com.ixvavik.aiczmj.api.ApiEndpoint;
import com.ixvavik.aiczmj.api.RequestHelper;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.network.bean.Record;
import com.ixvavik.aiczmj.network.bean.UseHistoryRsp;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpendRecordsFragment extends BaseFragment {
    /**
     * Page last requested, starting at 1; changed before each request is sent and rolled back by
     * onFailed.
     */
    int pageNum = 1;

    RecyclerView recyclerView;

    SmartRefreshLayout refreshLayout;

    private RecordsAdapter adapter;

    List<Record> records = new ArrayList<>();
    private static final String ARG_TYPE_KEY = "ARG_TYPE";
    private String type = "";

    public static ExpendRecordsFragment newInstance(String type) {
        ExpendRecordsFragment f = new ExpendRecordsFragment();
        Bundle b = new Bundle();
        b.putString(ARG_TYPE_KEY, type);
        f.setArguments(b);
        return f;
    }

    /**
     * The pageNum parameter shadows the field, so both callbacks use the page this request was
     * sent for, not the field's current value.
     */
    private void loadRecords(int pageNum) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", "20");
        params.put("userid", UserManager.userId);
        params.put("flag", type);

        RequestHelper.requestGeneral(requireActivity(), ApiEndpoint.RIGHTS.getPath(), "10093",
            params, new RequestCallback() {
                @Override
                public void onSuccess(String result) {

                    UseHistoryRsp useHistoryRsp = GsonUtils.jsonToBean(result, UseHistoryRsp.class);
                    if (useHistoryRsp != null && useHistoryRsp.getData() != null) {
                        if (useHistoryRsp.getData().getRecords() != null) {
                            // Page 1 replaces the adapter's list and any later page appends to it;
                            // each branch then calls its own refreshLayout method.
                            if (pageNum > 1) {
                                adapter.addData(useHistoryRsp.getData().getRecords());
                                refreshLayout.iLIiIllli();
                            } else {
                                adapter.setList(useHistoryRsp.getData().getRecords());
                                refreshLayout.ILiLIlii(true);
                            }

                            return;
                        }
                    }
                    // Reached when the response, its data or its records is null; page 1 and later
                    // pages call different refreshLayout methods.
                    if (pageNum <= 1) {
                        refreshLayout.lllLL();
                    } else {
                        refreshLayout.iIII1();
                    }

                }

                @Override
                public void onFailed(String error) {
                    // Rolls back only if no other load has moved the field since. For example,
                    // load-more moves pageNum from 2 to 3 and page 3 fails, so the field returns
                    // to 2 and the next load-more asks for 3 again. If a pull refresh had already
                    // reset it to 1, it stays 1.
                    if (pageNum > 1 && ExpendRecordsFragment.this.pageNum == pageNum) {
                        ExpendRecordsFragment.this.pageNum = pageNum - 1;
                    }
                    refreshLayout.ILiLIlii(false);
                    refreshLayout.I丨IL11(false);
                }

            });
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        //加载更多
        pageNum++;
        loadRecords(pageNum);
    }

    private void autoRefresh() {
        // refreshLayout is assigned only in initViews, so this guards calls that arrive before the
        // view is built.
        if (refreshLayout != null) {
            refreshLayout.丨lI丨LI丨1();
        }
    }

    private void initViews(View view) {

        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE_KEY, "");
        }

        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        adapter = new RecordsAdapter();
        adapter.setType(type);
        // The adapter starts on the shared, initially empty records list, with item_empty_movie
        // set as its empty view.
        adapter.setList(records);
        recyclerView.setAdapter(adapter);
        adapter.setUseEmpty(true);
        View emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.item_empty_movie, null);
        adapter.setEmptyView(emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        refreshLayout.丨1i丨11(this::onPullRefresh);
        refreshLayout.lliI(this::onLoadMore);

        // 首次加载
        refreshLayout.丨lI丨LI丨1();

    }

    private void onPullRefresh(RefreshLayout refreshLayout) {
        // 下拉刷新
        if (requireActivity() instanceof UseHistoryActivity) {
            ((UseHistoryActivity) requireActivity()).getRemainingTime(false);
        }
        // Resetting to 1 makes loadRecords replace the list rather than append.
        pageNum = 1;
        loadRecords(pageNum);
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // inflate the layout
        View rootView = inflater.inflate(R.layout.fragment_expend_records, null);
        ButterKnife.bind(this, rootView);


        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        RxBus.get().register(this);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
        @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(EditorState op) {


        // op.sourcePath must be non-null here; other values are ignored.
        if (op.sourcePath.equals("pay_vip_success")) {
            ilL1lLlu4e28_2.LliL(() -> {
                autoRefresh();
            }, 500);
        }
    }
}

/*
 * Handles the home-examples response: it parses the JSON into a BaseNetListBean2 of
 * HomeExampleResult and stores its data in the DataManager's homeExamples. If a result callback
 * was given, it then queues a HomeDataPoster through the DataManager's post to deliver that list.
 */
package com.ixvavik.aiczmj.aidraw;

import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.callback.ResultCallback;
import com.ixvavik.aiczmj.network.bean.BaseNetListBean2;
import com.ixvavik.aiczmj.network.bean.HomeExampleResult;
import com.ixvavik.aiczmj.utils.GsonUtils;

class HomeDataLoader implements RequestCallback {
    final DataManager dataManager;
    final ResultCallback callback;

    HomeDataLoader(DataManager rp, ResultCallback cb) {
        super();
        dataManager = rp;
        callback = cb;
    }

    @Override
    public void onSuccess(String result) {
        // The TypeToken subclass keeps the full generic type at runtime, which Gson needs to build
        // the list elements as HomeExampleResult.
        BaseNetListBean2<HomeExampleResult> exampleList = GsonUtils.buildGson().fromJson(result, new HomeExampleListType(this).getType());
        dataManager.homeExamples = exampleList.getData();
        // The list is stored even when no callback is set. The poster reads the field when it
        // runs, not a copy taken now.
        if (null != callback) {
            dataManager.post(new HomeDataPoster(this));
        }
    }
}

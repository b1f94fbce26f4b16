/*
 * Subclassing TypeToken keeps BaseNetListBean2 of HomeExampleResult as a runtime Type for Gson,
 * and each instance also keeps the loader that created it.
 */
package com.ixvavik.aiczmj.aidraw;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.network.bean.BaseNetListBean2;
import com.ixvavik.aiczmj.network.bean.HomeExampleResult;

class HomeExampleListType extends TypeToken<BaseNetListBean2<HomeExampleResult>> {
    final HomeDataLoader loader;
    HomeExampleListType(HomeDataLoader l) {
        super();
        loader = l;
    }
}

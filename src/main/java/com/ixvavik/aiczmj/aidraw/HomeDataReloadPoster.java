/*
 * Runnable queued by HomeDataReloader that passes the DataManager's homeExamples, as read at run
 * time, to the reloader's callback.
 */
package com.ixvavik.aiczmj.aidraw;

class HomeDataReloadPoster implements Runnable {
    final HomeDataReloader loader;
    HomeDataReloadPoster(HomeDataReloader l) {
        loader = l;
    }
    @Override
    public void run() {
        loader.callback.onSuccess(loader.dataManager.homeExamples);
    }
}

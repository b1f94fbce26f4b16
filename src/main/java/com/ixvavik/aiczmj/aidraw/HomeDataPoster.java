/*
 * Runnable queued by HomeDataLoader that gives the DataManager's current homeExamples to the
 * loader's callback.
 */
package com.ixvavik.aiczmj.aidraw;

class HomeDataPoster implements Runnable {
    final HomeDataLoader loader;
    HomeDataPoster(HomeDataLoader l) {
        loader = l;
    }
    @Override
    public void run() {
        loader.callback.onSuccess(loader.dataManager.homeExamples);
    }
}

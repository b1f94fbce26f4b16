package com.ixvavik.aiczmj.api;

import android.content.Context;

import com.ixvavik.aiczmj.aidraw.ChargeCounter;

/**
 * Reports charges used on this device to the server (command 1043 through CoinConsumer).
 */
public class UsageReporter {
    private final Context context;

    public UsageReporter(Context context) {
        this.context = context;
    }

    /**
     * With syncCount, the count the server holds afterwards replaces the local one.
     */
    public void report(int count, boolean syncCount) {
        new CoinConsumer(context).consumeCoins(new CoinConsumer.ResultCallback() {
            @Override
            public void onSuccess(String coins) {
                if (syncCount) {
                    ChargeCounter.getInstance().setChargeCountText(coins);
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        }, String.valueOf(count), "使用次数", "1");
    }
}

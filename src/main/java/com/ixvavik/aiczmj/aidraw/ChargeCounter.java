/*
 * Keeps the balance of paid uses through UserManager and deducts from it, but skips deductions for
 * VIP users. It is a lazily created singleton, guarded by a volatile field and double-checked
 * locking. It also supplies the application context for ChatApi.
 */
package com.ixvavik.aiczmj.aidraw;

import android.content.Context;

import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.api.UsageReporter;
import com.ixvavik.aiczmj.listener.ChargeListener;
import com.ixvavik.aiczmj.listener.ChatApi;

public class ChargeCounter implements ChargeListener, ChatApi {


    private static volatile ChargeCounter instance;


    //单例模式

    private ChargeCounter() {
    }

    public static ChargeCounter getInstance() {
        if (instance == null) {
            synchronized (ChargeCounter.class) {
                if (instance == null) {
                    instance = new ChargeCounter();
                }
            }
        }
        return instance;
    }


    /**
     * 获取充值次数
     */
    public int getChargeCount() {

        // A negative stored count is read as 0, so all arithmetic below starts from zero or above.
        return Math.max(UserManager.getInstance().getChargeCount(), 0);
    }

    /**
     * 设置充值次数
     */
    public void setChargeCount(int count) {
        UserManager.getInstance().setChargeCount(count);
    }


    //扣除充值次数
    public void deductCharges(int count, boolean updateConfig) {

        if (UserManager2.getInstance().isVip()) {
            return;
        }

        // A deduction larger than the balance is dropped whole. With a balance of 3 and a count of
        // 5 the result is -2, so nothing is saved or reported. With a balance of 3 and a count of
        // 1, 2 is saved.
        int newChargeCount = getChargeCount() - count;
        if (newChargeCount >= 0) {
            setChargeCount(newChargeCount);
            if (updateConfig) {
                // Usage is reported only after a successful deduction, and only when the caller
                // asks for it.
                new UsageReporter(BaseApplication.getInstance()).report(1, true);
            }
        }
    }

    //扣除一次充值次数
    public void consumeCharge(boolean updateConfig) {
        deductCharges(1, updateConfig);
    }

    @Override
    public Context getContext() {
        return BaseApplication.getInstance();
    }

    public void setChargeCountText(String text) {

        try {
            setChargeCount(Integer.parseInt(text));
        } catch (Exception e) {
            setChargeCount(0);
        }


    }

    //扣除一次充值次数
    public void consumeChargeSilently() {
        deductCharges(1, false);
    }

}

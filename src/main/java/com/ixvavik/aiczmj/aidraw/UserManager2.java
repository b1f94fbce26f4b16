package com.ixvavik.aiczmj.aidraw;

import com.ixvavik.aiczmj.utils.CommonSetting;

/**
 * Membership checks.
 */
public class UserManager2 {

    private static final UserManager2 INSTANCE = new UserManager2();

    private UserManager2() {
    }

    public static UserManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * VIP status "1", as the user rights request stored it.
     */
    public boolean isVip() {
        return CommonSetting.instance().isVip();
    }

    /**
     * The add-on pack is sold to members only.
     */
    public boolean isRefuelingBagEnabled() {
        return isVip();
    }

    /**
     * Members pay no membership price, so they get no coupon.
     */
    public boolean isCouponHidden() {
        return isVip();
    }
}

package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * The user's rights: coin count, VIP state and end time, and the point balances by group.
 */
public class UserRightsDatas {
    private Integer coins;
    private String vipendtime;
    private Integer vipstatus;
    private List<NumberDetail> numberdetail;

    public Integer getCoins() {
        return coins;
    }

    public String getVipendtime() {
        return vipendtime;
    }

    public Integer getVipstatus() {
        return vipstatus;
    }

    public List<NumberDetail> getNumberdetail() {
        return numberdetail;
    }

    /**
     * Point balances of one sell group.
     */
    public static class NumberDetail {
        private Integer sellgroup;
        private Double remainingfree;
        private Double remainingquantity;
        private Double oil;

        public Integer getSellgroup() {
            return sellgroup;
        }

        public Double getRemainingfree() {
            return remainingfree;
        }

        public Double getRemainingquantity() {
            return remainingquantity;
        }

        public Double getOil() {
            return oil;
        }
    }
}

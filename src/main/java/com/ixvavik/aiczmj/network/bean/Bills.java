/*
 * Holds the user's billing history as a list of HistoryBean entries. Each entry is a read-only
 * record of one bill: its IDs, amount, time, state, and its invoice header and contact fields.
 * Every field is a String with only a getter, so nothing in this code sets or converts them.
 * getHistory returns the stored list itself.
 */
package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * The user's bills; each entry carries its invoice details.
 */
public class Bills {
    /**
     * Stays null when nothing was assigned, so callers must check it before iterating.
     */
    private List<HistoryBean> history;

    public List<HistoryBean> getHistory() {
        return history;
    }

    public static class HistoryBean {
        private String bill_id;
        private String tradeno;
        private String type;
        /**
         * fee is text, so sums or comparisons need parsing, and a non-numeric value is not
         * rejected here.
         */
        private String fee;
        private String description;
        private String time;
        private String state;
        private String state_msg;
        /**
         * header_type and the enterprise and bank fields are independent strings; the class does
         * not enforce which of them apply for a given header type.
         */
        private String header_type;
        private String header_title;
        private String tax_id;
        private String email;
        private String phone;
        private String enterprise_phone;
        private String enterprise_address;
        private String open_bank;
        private String bank_account;
        private String id_card;

        public String getBill_id() {
            return bill_id;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getType() {
            return type;
        }

        public String getFee() {
            return fee;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }

        public String getState() {
            return state;
        }

        public String getState_msg() {
            return state_msg;
        }

        public String getHeader_type() {
            return header_type;
        }

        public String getHeader_title() {
            return header_title;
        }

        public String getTax_id() {
            return tax_id;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getEnterprise_phone() {
            return enterprise_phone;
        }

        public String getEnterprise_address() {
            return enterprise_address;
        }

        public String getOpen_bank() {
            return open_bank;
        }

        public String getBank_account() {
            return bank_account;
        }

        public String getId_card() {
            return id_card;
        }
    }
}

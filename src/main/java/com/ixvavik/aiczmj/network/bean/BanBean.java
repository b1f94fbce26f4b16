package com.ixvavik.aiczmj.network.bean;

import java.util.List;

/**
 * Account status answer; status "0" means the account is not banned.
 */
public class BanBean {
    private List<UsersDTO> users;

    public List<UsersDTO> getUsers() {
        return users;
    }

    public static class UsersDTO {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}

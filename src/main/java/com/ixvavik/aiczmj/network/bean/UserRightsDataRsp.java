/*
 * Response wrapper whose data carries the user's rights, read through getData.
 */
package com.ixvavik.aiczmj.network.bean;

public class UserRightsDataRsp {
    private UserRightsDatas data;

    public UserRightsDatas getData() {
        return data;
    }
}

// Stand-in for Xiaomi game center's MiAccountInfo: a signed-in Xiaomi account (never made here, as sign-in always fails).
package com.xiaomi.gamecenter.appjoint.entry;

public class MiAccountInfo {
    private String uid;
    private String sessionId;
    private String nickName;
    private String headImg;

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }
}

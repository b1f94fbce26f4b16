// Stand-in for Xiaomi game center's MiAppInfo: takes the app's id and key.
package com.xiaomi.gamecenter.appjoint.entry;

public class MiAppInfo {

    public void setAppId(String appId) {
    }

    public void setAppKey(String appKey) {
    }
}

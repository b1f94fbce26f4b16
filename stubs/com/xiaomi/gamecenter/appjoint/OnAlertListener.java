// Stand-in for Xiaomi game center's OnAlertListener.
package com.xiaomi.gamecenter.appjoint;

public interface OnAlertListener {
    void onAlert(int code, String message, String extra);
}

// Stand-in for Xiaomi game center's OnPayProcessListener.
package com.xiaomi.gamecenter.appjoint;

public interface OnPayProcessListener {
    void finishPayProcess(int code, String message);
}

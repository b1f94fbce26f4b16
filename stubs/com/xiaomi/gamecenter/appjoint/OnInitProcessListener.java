// Stand-in for Xiaomi game center's OnInitProcessListener.
package com.xiaomi.gamecenter.appjoint;

public interface OnInitProcessListener {
    void finishInitProcess(int status, String errMessage);
}

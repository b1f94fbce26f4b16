// Stand-in for Xiaomi game center's MiBuyInfo: takes one order's fields.
package com.xiaomi.gamecenter.appjoint.entry;

public class MiBuyInfo {

    public void setProductCode(String productCode) {
    }

    public void setQuantity(int quantity) {
    }

    public void setCpOrderId(String cpOrderId) {
    }
}

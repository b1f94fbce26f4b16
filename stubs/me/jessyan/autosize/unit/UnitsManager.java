// Stand-in for AutoSize's UnitsManager: takes the design size and units; nothing is scaled here.
package me.jessyan.autosize.unit;

public class UnitsManager {

    public UnitsManager setDesignSize(float designWidth, float designHeight) {
        return this;
    }

    public UnitsManager setDesignWidth(float designWidth) {
        return this;
    }

    public UnitsManager setDesignHeight(float designHeight) {
        return this;
    }

    public UnitsManager setSupportDP(boolean supportDP) {
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        return this;
    }
}

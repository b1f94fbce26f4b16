/*
 * A subclass of MagicIndicator's CommonNavigator with no added behaviour; it only passes the
 * context to its parent.
 */
package com.ixvavik.aiczmj.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * The app's tab navigator for MagicIndicator.
 */
public class MyCommonNavigator extends CommonNavigator {

    public MyCommonNavigator(Context context) {
        super(context);
    }
}

// Stand-in for NewbieGuide's Controller: holds one labelled guide and its pages (set through the guidePages field).
package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.View;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Controller {
    private final Activity activity;
    private final String label;
    private final int showCounts;
    private final boolean alwaysShow;
    private final View anchor;
    private List<GuidePage> guidePages = new ArrayList<>();

    Controller(Builder builder) {
        activity = builder.activity;
        label = builder.label;
        showCounts = builder.showCounts;
        alwaysShow = builder.alwaysShow;
        anchor = builder.anchor;
    }
}

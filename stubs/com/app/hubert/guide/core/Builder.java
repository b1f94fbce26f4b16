// Stand-in for NewbieGuide's Builder: takes a guide's settings and builds its Controller.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.View;

public class Builder {

    public Builder(Activity activity) {
    }

    public Builder setLabel(String label) {
        return this;
    }

    public Builder setShowCounts(int showCounts) {
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        return this;
    }

    public Builder anchor(View anchor) {
        return this;
    }

    public Controller build() {
        return new Controller();
    }
}

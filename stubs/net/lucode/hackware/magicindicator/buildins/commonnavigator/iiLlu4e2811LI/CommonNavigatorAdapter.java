// Stand-in for MagicIndicator's CommonNavigatorAdapter: builds the titles of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class CommonNavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract ilL1lLlu4e28_2 getTitleView(Context context, int index);

    public abstract lu4e28_2 getIndicator(Context context);

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** Rebuilds the titles of the navigator that uses this adapter. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}

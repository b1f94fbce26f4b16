/*
 * Groups camera sizes into area-sorted sets keyed by aspect ratio. addSize files each size under
 * the first stored ratio it matches, or starts a new group for it. getSizes looks a ratio up and
 * falls back to the nearest stored ratio when there is no exact key.
 */
package com.ixvavik.aiczmj.camera;

import androidx.collection.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SizeMap {

    private final ArrayMap<AspectRatio, SortedSet<Size>> sizesByRatio =
            new ArrayMap<>();

    SortedSet<Size> getSizes(AspectRatio ratio) {
        if (sizesByRatio.get(ratio) != null) {
            return sizesByRatio.get(ratio);
        } else {
            // No exact match: fall back to the closest known aspect ratio
            float diff = 1;
            AspectRatio closest = ratio;
            for (AspectRatio r : getRatios()) {
                if (Math.abs(ratio.toFloat() - r.toFloat()) < diff) {
                    diff = Math.abs(ratio.toFloat() - r.toFloat());
                    closest = r;
                }
            }
            return sizesByRatio.get(closest);
        }
    }

    void clear() {
        sizesByRatio.clear();
    }

    public void removeRatio(final AspectRatio ratio) {
        sizesByRatio.remove(ratio);
    }

    public boolean addSize(Size size) {
        // Stops at the first ratio that matches and returns false for a size already present,
        // letting callers tell duplicates from new entries.
        for (AspectRatio ratio : sizesByRatio.keySet()) {
            if (ratio.matches(size)) {
                final SortedSet<Size> sizes = sizesByRatio.get(ratio);
                if (sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }
        //如果没有相同的宽高比列表，新增一个
        final SortedSet<Size> sizes = new TreeSet<>();
        sizes.add(size);
        // The key comes from the size itself, so later sizes with the same ratio join this set.
        sizesByRatio.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }

    Set<AspectRatio> getRatios() {
        return sizesByRatio.keySet();
    }

    boolean isEmpty() {
        return sizesByRatio.isEmpty();
    }

}

package com.bririrex.app.ui.helper;

import android.graphics.drawable.Drawable;

import com.bririrex.app.sdk.utils.StringUtils;

/**
 * One app on the phone that takes a shared image or video, with the weight that orders the share
 * sheet (heaviest first).
 */
class ShareTarget implements Comparable<ShareTarget> {
    String packageName;
    String activityName;
    String label;
    Drawable icon;
    int weight;

    @Override
    public int compareTo(ShareTarget another) {
        return Integer.compare(another.weight, weight);
    }

    /**
     * The same activity of the same package, so a remembered target is still found after the
     * lists are loaded again.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShareTarget)) {
            return false;
        }
        ShareTarget other = (ShareTarget) obj;
        return StringUtils.isEqual(packageName, other.packageName) && StringUtils.isEqual(activityName, other.activityName);
    }

    @Override
    public int hashCode() {
        return (packageName == null ? 0 : packageName.hashCode()) * 31 + (activityName == null ? 0 : activityName.hashCode());
    }
}

/*
 * Orders album group keys so that the default group, named by the date_after_today string
 * resource, always comes first, with all other keys in descending string order.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.R;

import java.util.Comparator;

class DefaultFirstComparator implements Comparator<String> {

    final CarAlbumThumbAdapter adapter;
    String defaultKey;

    DefaultFirstComparator(CarAlbumThumbAdapter adapter) {
        this.adapter = adapter;
        // Read once at construction, so the activity must already be set on the adapter.
        defaultKey = this.adapter.activity.getString(R.string.date_after_today);
    }

    @Override
    public int compare(String o1, String o2) {
        return compareKeys(o1, o2);
    }

    /**
     * 比较两个key，默认组的优先级较高
     */
    public int compareKeys(String key1, String key2) {
        if (key1.equals(key2))
            return 0;
        if (key1.equals(defaultKey))
            return -1;
        if (key2.equals(defaultKey))
            return 1;

        // Reversed compareTo sorts descending. For example, compare("b", "a") returns
        // "a".compareTo("b"), which is negative, so "b" comes before "a".
        return key2.compareTo(key1);
    }
}

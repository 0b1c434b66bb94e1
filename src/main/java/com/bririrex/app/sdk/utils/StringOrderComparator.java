/*
 * A raw Comparator that orders Strings by compareTo and flips the sign when ascending is false; it
 * returns only -1, 0 or 1. The casts throw ClassCastException for non-String elements.
 */
package com.bririrex.app.sdk.utils;

import java.util.Comparator;

final class StringOrderComparator implements Comparator {
    final boolean ascending;

    StringOrderComparator(boolean asc) {
        this.ascending = asc;
    }

    @Override
    public int compare(Object x, Object y) {
        return compareStrings((String)x, (String)y);
    }

    public int compareStrings(String x, String y) {
        if(x.compareTo(y) > 0) {
            return !this.ascending?-1:1;
        } else if(x.compareTo(y) < 0) {
            return !this.ascending?1:-1;
        } else {
            return 0;
        }
    }
}

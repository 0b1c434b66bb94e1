/*
 * Sorts section keys with the date_after_today string first and all other keys in descending
 * string order.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import java.util.Comparator;

/**
 * 日期排序比较器
 */
class SectionKeyComparator implements Comparator<String> {
    final AlbumSectionAdapter adapter;
    String defaultKey;
    
    SectionKeyComparator(AlbumSectionAdapter adapter) {
        this.adapter = adapter;
        defaultKey = adapter.activity.getString(R.string.date_after_today);
    }

    @Override
    public int compare(String lhs, String rhs) {
        return compareKeys(lhs, rhs);
    }

    public int compareKeys(String lhsKey, String rhsKey) {
        // Equal keys return 0 before the default checks, so two default keys compare as equal.
        if (lhsKey.equals(rhsKey)) {
            return 0;
        }
        
        if (lhsKey.equals(defaultKey)) {
            return -1;
        }else if (rhsKey.equals(defaultKey)) {
            return 1;
        }
        
        // The comparison is reversed: for lhs a and rhs b it returns b.compareTo(a), a positive
        // value, so b sorts before a.
        return rhsKey.compareTo(lhsKey);
    }
}

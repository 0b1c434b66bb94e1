/*
 * Holds one filter entry: an icon resource id and its label text.
 */
package com.bririrex.app.ui.activity;

class FilterItem {
    public int iconRes;
    public String label;

    public FilterItem(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }
}

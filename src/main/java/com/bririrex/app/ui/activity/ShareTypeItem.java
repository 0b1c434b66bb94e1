/*
 * Plain holder for a share option's icon resource, label and value.
 */
package com.bririrex.app.ui.activity;

class ShareTypeItem {
    int iconRes;
    String label;
    String value;

    /**
     * The constructor takes the label first and the icon resource second.
     */
    public ShareTypeItem(String l, int i, String v) {
        iconRes = i;
        label = l;
        value = v;
    }
}

/*
 * Holds the TextView of an album list title row.
 */
package com.bririrex.app.ui.handlerview;

import android.widget.TextView;

public class AlbumTitleHolder {
    public TextView                      titleView;
}

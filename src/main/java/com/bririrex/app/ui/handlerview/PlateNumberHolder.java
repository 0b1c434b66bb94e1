/*
 * Holds one plate cell's views and its current position. The adapter's onClick reads index to find
 * which item was tapped.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.widget.TextView;

class PlateNumberHolder {
    View itemView;
    int index;
    TextView textView;
    final PlateNumberAdapter adapter;

    PlateNumberHolder(PlateNumberAdapter adapter) {
        this.adapter = adapter;
    }
}

/*
 * Caches one grid cell's icon and title views; GridPopupAdapter keeps it as the cell's tag.
 */
package com.bririrex.app.ui.widget;

import android.widget.ImageView;
import android.widget.TextView;

class GridItemHolder {
    ImageView iconView;
    TextView titleView;
}

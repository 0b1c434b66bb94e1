package com.bririrex.app.ui.third.nvt;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one option row of ParamOptionAdapter.
 */
class ParamOptionViewHolder {
    ImageView icon;
    TextView label;
    boolean selected;
}

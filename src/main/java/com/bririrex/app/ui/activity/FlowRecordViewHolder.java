/*
 * Plain holder of layout, text and progress bar view references, with no methods, so whoever
 * creates it assigns and reads the fields directly.
 */
package com.bririrex.app.ui.activity;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class FlowRecordViewHolder {
    LinearLayout mainLayout;
    TextView mainFlowText;
    LinearLayout incrementLayout;
    TextView monthText, flowText, usedFlowText, dateRangeText;
    LinearLayout freeLayout;
    TextView freeFlowText;
    LinearLayout activeLayout;
    TextView activeFlowText;
    LinearLayout vipLayout;
    TextView vipFlowText;
    ProgressBar progressBar;
    TextView incrementFlowText;
}

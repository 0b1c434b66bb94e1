package com.bririrex.app.ui.activity;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches the views of one flow-record row so binding can skip repeated findViewById calls.
 */
class FlowRecordViewHolder {
    LinearLayout footerRow;
    TextView footer;
    LinearLayout statusRow;
    TextView title, subtitle, status, date;
    LinearLayout valueRow;
    TextView value;
    LinearLayout detailRow;
    TextView detail;
    LinearLayout noteRow;
    TextView note;
    ProgressBar progress;
    TextView amount;
}

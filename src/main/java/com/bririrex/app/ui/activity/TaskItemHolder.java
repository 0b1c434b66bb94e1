/*
 * Field holder for the views of one task row, with no logic.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class TaskItemHolder {

    ImageView iconView;

    TextView detailView;

    TextView progressView;

    TextView integralView;

    ImageView stateView;
}

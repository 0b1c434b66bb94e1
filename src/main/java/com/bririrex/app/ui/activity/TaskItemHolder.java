package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one task row and no data.
 */
class TaskItemHolder {

    ImageView icon;

    TextView title;

    TextView progress;

    TextView reward;

    ImageView statusIcon;
}

/*
 * Field holder for the views of one reward row, plus the AddRule for that row.
 */
package com.bririrex.app.ui.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.usermgr.model.grade.AddRule;

class TaskRewardHolder {
    TextView titleView;

    TextView detailView;

    LinearLayout optionsLayout;

    TextView statusView;

    AddRule rule;
}

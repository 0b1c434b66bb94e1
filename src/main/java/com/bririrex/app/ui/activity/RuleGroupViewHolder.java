/*
 * Caches a rule group's title view and the container holding its rule rows.
 */
package com.bririrex.app.ui.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

class RuleGroupViewHolder {
    //每个item看成是一个大组，大组的标题
    TextView titleView;
    //每个大组分成若干子项，每个子项包含说明名称
    LinearLayout itemContainer;
}

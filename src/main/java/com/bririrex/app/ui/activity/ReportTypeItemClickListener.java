package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;

/**
 * Marks the tapped report reason as selected. The previously tapped row's check is turned off, the
 * tapped row's holder is remembered, its check is turned on, and its rule is stored as
 * selectedReason.
 */
class ReportTypeItemClickListener implements AdapterView.OnItemClickListener {
    final OnRoadReportActivity activity;

    ReportTypeItemClickListener(OnRoadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.reasonAdapterHolder != null) {
            activity.reasonAdapterHolder.checkView.setImageResource(R.drawable.setting_off);
        }
        // The row's tag must be a ReportViewHolder, as set by ReportAdapter.
        activity.reasonAdapterHolder = (ReportViewHolder) view.getTag();
        activity.reasonAdapterHolder.checkView.setImageResource(R.drawable.setting_on);
        activity.selectedReason = activity.reasonAdapterHolder.rule;
    }
}
